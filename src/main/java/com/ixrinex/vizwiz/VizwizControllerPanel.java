/*
 * Stacks a column of controller panels and acts as the loader listener for the scene, passing
 * shape events to whichever panel matches the category of the file being loaded. The constructor
 * builds the data, grid and recorder panels, plus a script panel when asked, then starts a fader
 * thread and hands it to VizModelInfo. While a file loads, processNode inspects each node: shapes
 * report their geometry kind to the current controller, DEF'd appearances and materials are
 * registered, spotlights pass on their transform group, and DEF'd transforms are registered.
 * setFileCategory must run before a load for shape events to reach any panel.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.LoaderListener;
import com.ixrinex.browser.ViewableContainer;
import com.ixrinex.browser.vrml.VisualProperties;
import com.ixrinex.browser.vrml.node.Shape;
import com.ixrinex.browser.vrml.node.SpotLight;
import com.ixrinex.browser.vrml.node.Transform;
import com.ixrinex.vrml.VrmlElement;
import com.ixrinex.vrml.fields.Field;
import com.ixrinex.vrml.fields.FieldValue;
import com.ixrinex.vrml.fields.SFNodeValue;
import com.ixrinex.vrml.node.DEFUSENode;
import com.ixrinex.vrml.node.Node;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.media.j3d.Appearance;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.JPanel;

public class VizwizControllerPanel extends JPanel
	implements LoaderListener {
	public static final int SCENE = 0;
	public static final int SOURCE = 1;
	public static final int LOG = 2;

	public static final int SURFACE = 3;
	public static final int DATA = 4;
	public static final int GRID = 5;

	/**
	 * Each flag decides whether doLayout and the two size methods include its panel, so a flag may
	 * only be true once its controller field is assigned; otherwise those methods throw
	 * NullPointerException.
	 */
	boolean showScene;
	boolean showSource;
	boolean showLog; 

	boolean showSurface;
	boolean showData;
	boolean showGrid;
	boolean showScript;
	boolean showRecorder;

	ControlBox sceneController;
	ControlBox sourceController;
	ControlBox logController;
	
	DisplayControlBox surfaceController;
	DataControllerPanel dataController;
	DisplayControlBox gridController;
	ControlBox recorderController;
	ControlBox scriptController;

	/**
	 * Static, so every instance shares these, and each new construction overwrites the container,
	 * grid panel and fader thread.
	 */
	static ViewableContainer globalViewableContainer;
	static GridControllerPanel globalGridController;
	static FaderThread faderThread;
	static Hashtable deffedHashTable;

	// Load operation has category descriptor. use that to sort where it goes
	LoaderListener currentController = null;

	public VizwizControllerPanel(ViewableContainer viewableContainer, boolean loadScript) {
		super();
		// With a null layout, doLayout below is the only thing that positions the child panels.
		this.setLayout(null);

		globalViewableContainer = viewableContainer;
		
		dataController = new DataControllerPanel(viewableContainer);
		this.add(dataController);
		showData = true;

		gridController = new GridControllerPanel(viewableContainer);
		// Kept in a static field so the grid panel can be reached without a reference to this
		// instance.
		globalGridController = (GridControllerPanel) gridController;
		this.add(gridController);
		showGrid = true;

		recorderController = new RecorderControllerPanel(this);
		this.add(recorderController);
		showRecorder = true;

		if (loadScript) {
			scriptController = new ScriptControllerPanel(viewableContainer, this); 
			this.add(scriptController);
			showScript = true;
		}

		// Each construction starts another fader thread; VizModelInfo keeps only the latest one.
		faderThread = new FaderThread();
		faderThread.start();
		VizModelInfo.setFaderThread(faderThread);

		// Marks the panel for layout so the new children receive bounds through doLayout.
		this.invalidate();
	}

	/**
	 * Records the object under its DEF name both in VizModelInfo and in the shared table, which is
	 * created on first use. A repeated name replaces the earlier entry, and Hashtable throws
	 * NullPointerException for a null name or object.
	 */
	void addDEF(String nodeName, Object nodeObject) {
		VizModelInfo.addDEF(nodeName, nodeObject);
		if (deffedHashTable == null) {
			deffedHashTable = new Hashtable();	
		}
		deffedHashTable.put(nodeName, nodeObject);
	}

	public void beginShape() {
		if (currentController != null) {
			currentController.beginShape();
		}
	}

	public void doLayout() {
		super.doLayout();

		// Each visible panel spans the full width at its preferred height, stacked top to bottom
		// in a fixed order. The recorder comes last, so currentY is not advanced after it.
		int width = this.getSize().width;
		int currentY = 0;
		Dimension d;

		if (showScene) {
			d = sceneController.getPreferredSize();
			sceneController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showSource) {
			d = sourceController.getPreferredSize();
			sourceController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showLog) {
			d = logController.getPreferredSize();
			logController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
 		if (showSurface) {
			d = surfaceController.getPreferredSize();
			surfaceController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showData) {
			d = dataController.getPreferredSize();
			dataController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showGrid) {
			d = gridController.getPreferredSize();
			gridController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showScript) {
			d = scriptController.getPreferredSize();
			scriptController.setBounds(0, currentY, width, d.height);
			currentY += d.height;
		}
		if (showRecorder) {
			d = recorderController.getPreferredSize();
			recorderController.setBounds(0, currentY, width, d.height);
		}
	}

	/**
	 * Places samples on a grid five columns deep at 500-unit spacing, offset by -2500 and -1000.
	 * For example, sample 7 gives row 1 and column 2, so x = 500 - 2500 = -2000 and y = 1000 -
	 * 1000 = 0, and the method returns "-2000 0".
	 */
	static String getLoc(int sampleNum) {
		int row = sampleNum / 5; 
		int col = sampleNum % 5;
		int locx = row * 500;
		int locy = col * 500;

		locx -= 2500;
		locy -= 1000;
			
		System.out.println("saving material "+sampleNum+" at .."+locx+" "+locy+"..");
		return locx+" "+locy;
	}

	public Dimension getMinimumSize() {
		Dimension d = new Dimension(0, 0);
		Dimension subD;

		// Width is the widest visible panel and height is the sum of the visible panels' heights,
		// computed the same way as in getPreferredSize.
		if (showScene) {
			subD = sceneController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showSource) {
			subD = sourceController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showLog) {
			subD = logController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showSurface) {
			subD = surfaceController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showData) {
			subD = dataController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showGrid) {
			subD = gridController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showScript) {
			subD = scriptController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showRecorder) {
			subD = recorderController.getMinimumSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				

		// Only a quarter of the summed height is reported, so the panel can shrink well below its
		// stacked size. For example, minimum heights totalling 400 give 100.
		d.height = d.height/4;
		return d;
	}

	public Dimension getPreferredSize() {
		Dimension d = new Dimension(0, 0);
		Dimension subD;

		if (showScene) {
			subD = sceneController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showSource) {
			subD = sourceController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showLog) {
			subD = logController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showSurface) {
			subD = surfaceController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showData) {
			subD = dataController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showGrid) {
			subD = gridController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showScript) {
			subD = scriptController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		if (showRecorder) {
			subD = recorderController.getPreferredSize();
			d.width  = Math.max(subD.width, d.width);
			d.height += subD.height;
		}				
		return d;

	}

	// Watch for interesting nodes and do something with them here.
	public void processNode(Object sceneGraphContainer, Object node) {
		Field geom, appearance;
		FieldValue geomValue, appearanceValue;
		Node subNode;

		if (node instanceof Shape) {
			// Sent before the geometry-kind call so the current controller sees the start of a
			// shape before learning its type.
			beginShape();
			subNode = (Node) node;
			geom = subNode.getField("geometry");
			appearance = subNode.getField("appearance");
	
			if (geom != null) {
				geomValue = geom.getFieldValue();
	
				if ( (geomValue instanceof SFNodeValue) ) {	
					String nodeName = ( (SFNodeValue)geomValue ).getNodeName();
	
					if (nodeName != null) {
						// Only these three exact geometry names produce a kind event; any other
						// geometry sends none.
						if (nodeName.compareTo("IndexedFaceSet") == 0) {
							shapeHasFaces();
						} else if (nodeName.compareTo("IndexedLineSet") == 0) {
							shapeHasLines();
						} else if (nodeName.compareTo("PointSet") == 0) {
							shapeHasPoints();
						}
					}
	
					Node geometryNode = ( (SFNodeValue)geomValue ).getNode();
		
					// Passed to VizModelInfo whatever the current file category is.
					if (geometryNode instanceof VisualProperties) {
						VizModelInfo.setGridVisualization((VisualProperties)geometryNode);
					}
				}
			}
	
			if (appearance != null) {
				appearanceValue = appearance.getFieldValue();
	
				if ( (appearanceValue instanceof SFNodeValue) ) {	
				
					Node appearanceNode = ( (SFNodeValue)appearanceValue ).getNode();
	
					  	if (appearanceNode != null) {
		
							// Only a DEF or USE wrapper leads to the transparency setup; a plain
							// appearance node goes straight on to the material lookup.
							if (appearanceNode instanceof DEFUSENode) {
									DEFUSENode appDefUse = (DEFUSENode)appearanceNode;
									// continue with the DEF'd appearance node itself
									appearanceNode = appDefUse.getNode();
									
									// Leaving here skips the material lookup below for this shape
									// as well.
									if (appearanceNode == null)
											return;
									
									// Expects the wrapped node to be the browser's Appearance
									// node; any other node type throws ClassCastException.
									Appearance theApp = ((com.ixrinex.browser.vrml.node.Appearance)appearanceNode).getJ3dAppearance();
									TransparencyAttributes ta = new TransparencyAttributes();
									// Java 3D only lets attributes change after the scene is live
									// if these capabilities are set beforehand, so the attributes
									// stored under the DEF name can be faded later.
									ta.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
									ta.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
									// Starts fully opaque, and BLENDED mode lets later values
									// blend the shape.
									ta.setTransparency(0.0f);
									ta.setTransparencyMode(TransparencyAttributes.BLENDED);
									theApp.setTransparencyAttributes(ta);
	
									addDEF(appDefUse.getId(), ta);
							}

							Field f = appearanceNode.getField("material");
							if (f != null) {
								FieldValue fv = f.getFieldValue();
								if ( (fv instanceof SFNodeValue) ) {	
									Node materialNode = ((SFNodeValue)fv).getNode();

									// Only DEF'd or USE'd materials are registered, and only when
									// the wrapper holds a node.
									if (materialNode instanceof DEFUSENode) {
										DEFUSENode materialDef = (DEFUSENode) materialNode;	
										Node material = materialDef.getNode();

										if (material != null) {
											addDEF(materialDef.getId(), material);
										}
									}
								}
							}
					  	}
				}
			}
		} else if (node instanceof SpotLight) {
			System.out.println("Spotlight group is "+sceneGraphContainer);
			// The spotlight's transform group is recorded only when its container is a Transform
			// backed by a Java 3D TransformGroup.
			if (sceneGraphContainer instanceof Transform) {
				Object transformGroup = ( (Transform) sceneGraphContainer ).getTransformGroup(); 
				System.out.println("TransformGroup is "+transformGroup);
				if (transformGroup instanceof TransformGroup) {
					VizModelInfo.setSpotlightTransformGroup( (TransformGroup) transformGroup);
				}
			}
		} else if (node instanceof Transform) {
			VrmlElement parentNode = ((VrmlElement)node).getParent();
			if (parentNode instanceof DEFUSENode) {
				DEFUSENode theDef = (DEFUSENode) parentNode;	
				// Registers the transform only at its DEF site; a USE of the same name does not
				// register it again.
				if (theDef.isDEF()) {
					System.out.println("DEF is "+theDef.getId()+", node is "+node);
					addDEF(theDef.getId(), node);
				}
			}
		}
	}

	public void processSceneGraphObject(Object object) {
		// Only logs the object; nothing is stored.
		System.out.println("SceneGraphObject is "+object);
	}

	public void setAppearance(Object app) {
		// Like the shapeHas methods below, this is dropped silently until setFileCategory has
		// chosen a controller.
		if (currentController != null) {
			currentController.setAppearance(app);
		}
	}

	public void setFileCategory(String categoryDescriptor) {

		// Matching is exact and case-sensitive. An unknown or null descriptor leaves
		// currentController as it was, so events go on to the previous category's panel.
		if ("Ground".equals(categoryDescriptor)) {

			currentController = surfaceController;

		} else if ("Data".equals(categoryDescriptor)) {

			currentController = dataController;

		} else if ("Grid".equals(categoryDescriptor)) {

			currentController = gridController;

		} 

		System.out.println("Currently loading file category "+categoryDescriptor);
	}

	public void shapeHasFaces() {
		if (currentController != null) {
			currentController.shapeHasFaces();
		}
	}

	public void shapeHasLines() {
		if (currentController != null) {
			currentController.shapeHasLines();
		}
	}

	public void shapeHasPoints() {
		if (currentController != null) {
			currentController.shapeHasPoints();
		}
	}

}
