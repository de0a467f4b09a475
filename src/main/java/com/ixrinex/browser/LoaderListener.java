package com.ixrinex.browser;

/**
 * Told about each node of a file while it loads, before its branch goes live.
 */
public interface LoaderListener {

	/** The category of the file that is loading: "Ground", "Grid"... */
	public void setFileCategory(String category);

	/**
	 * A node, in document order.
	 *
	 * @param sceneGraphContainer the enclosing Transform or Group node, or null
	 */
	public void processNode(Object sceneGraphContainer, Object node);

	/** A Shape's resolved Appearance node, right after the Shape. */
	public void setAppearance(Object appearance);

	/** The file's whole Java3D branch, once. */
	public void processSceneGraphObject(Object object);

	public void beginShape();

	public void shapeHasFaces();

	public void shapeHasLines();

	public void shapeHasPoints();
}
