/*
 * Turns a VRML elevation grid, a row-major height array over xDimension by zDimension points, into
 * Java3D quad geometry and then animates that geometry as a signal heat map. realize calls
 * initSetup to expand every grid cell into four corner vertices with optional colors, texture
 * coordinates and normals, hands them to GeometryInfo, and generates normals from the crease angle
 * when none are supplied. After realize, setVisualCapabilities must run to unlock color and
 * coordinate writes and to allocate the per-vertex heights mirror that markSeen, fade and the
 * reset methods read. setVisualProperties maps a normalized position to a grid point and raises
 * and tints the vertices around it, weighted by the brush tables from setBrushSize. The update
 * methods share the scratch coord and testColor buffers.
 */
package com.ixrinex.browser.vrml.node;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.ixrinex.browser.vrml.VisualProperties;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point2f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import vrml.InvalidVRMLSyntaxException;

public class ElevationGrid extends Geometry implements VisualProperties {

    public Color color;
    public Normal normal;
    public TextureCoordinate texCoord;
    /**
     * Heights in row-major order by z: the point at column i of row k is height[i + k *
     * xDimension], so the array must hold exactly xDimension * zDimension values.
     */
    public float[] height;
    public boolean ccw;
    public boolean colorPerVertex;
    public boolean normalPerVertex;
    public float creaseAngle;
    public boolean solid;
    public int xDimension;
    public float xSpacing;
    public int zDimension;
    public float zSpacing;

    GeometryArray geomArray;
    GeometryInfo geomInfo;
    /**
     * Per-quad vertex data built by initSetup: quad q, counted row by row along x, owns slots 4q
     * to 4q+3, and no vertex is shared between quads.
     */
    Point3f coordArray[];
    Color3f colorArray[];
    Point2f texCoordArray[];
    Vector3f normalArray[];

    /**
     * When true, realize drops height, color, normal and texCoord after building the geometry;
     * updateField clears it for routed fields.
     */
    boolean nullable = true;
    boolean hasTextureCoords = false;

    /**
     * Vertex slots per row of quads, 4 * (xDimension - 1), set by setVisualCapabilities and used
     * to locate a grid point's slots.
     */
    int colorsPerRow;
    /**
     * Scratch buffer reused by the vertex update methods so they do not allocate on each call.
     */
    float coord[] =  new float[3];
    float brushSize;
    /**
     * Brush half-width in grid points: the smaller dimension times brushSize, truncated.
     */
    int brushRange;
    Color3f testColor = new Color3f();
    /**
     * Distance from the brush centre for each cell of the (2 * brushRange + 1) square, indexed by
     * row offset and column offset plus brushRange.
     */
    double[][] distances;
    int arraySize;
    /**
     * The brushSize the tables were built for, so setBrushSize can skip rebuilding them.
     */
    float distanceBrushSize;
    /**
     * Per-cell weight falling from 1 at the brush centre to 0 at its farthest corner.
     */
    double[][] signalAdjustment;

    /**
     * Current y of each vertex slot, mirrored from the geometry so markSeen can compare heights
     * without reading coordinates.
     */
    float[] heights;
    /**
     * Scale from a signal's height to the vertex y offset; the no-argument constructor sets 0.5
     * and the four-argument one leaves it at 0.
     */
    float signalHeight;
    /**
     * Tints reused by markSeen(row, col, ...); xColor is the weaker tint given to one of the four
     * corners.
     */
    Color3f markColor = new Color3f(0.0f, 0.0f, 0.0f);
    Color3f xColor = new Color3f(1.0f, 1.0f, 1.0f);


    public ElevationGrid() {
        signalHeight = 0.5f;
    }

    public ElevationGrid(int xDimension, float xSpacing,
                         int zDimension, float zSpacing) {
        this.xDimension = xDimension;
        this.xSpacing = xSpacing;
        this.zDimension = zDimension;
        this.zSpacing = zSpacing;

        height = new float[xDimension * zDimension];
    }

    /**
     * Paints all four vertex slots of quad number row with one color; for row 3 these are slots 12
     * to 15. Needs a realized geomArray with color writes allowed.
     */
    public void colorEntry(int row, Color3f color) {
        row *= 4;
        geomArray.setColor(row++, color);
        geomArray.setColor(row++, color);
        geomArray.setColor(row++, color);
        geomArray.setColor(row++, color);
    }

    /**
     * Moves every vertex one step toward the reset state: each color channel closes 1/colorSteps
     * of its gap to resetColor, and each height closes 1/heightSteps of its gap to sourceHeight.
     * For example, a red of 1.0 fading to 0 over 4 steps becomes 0.75, and a height of 2 moving
     * toward 0 over 4 steps becomes 1.5. A step count of 0 or less skips that part.
     */
    public synchronized void fade(Color3f resetColor, int colorSteps,
			 float sourceHeight, int heightSteps) {

	for(int i = 0; i < heights.length; i++) {
	    if(colorSteps > 0) {
		geomArray.getColor(i, testColor);
    
		float deltaR = testColor.x - resetColor.x;
		testColor.x -= deltaR/colorSteps;
		float deltaG = testColor.y - resetColor.y;
		testColor.y -= deltaG/colorSteps;
		float deltaB = testColor.z - resetColor.z;
		testColor.z -= deltaB/colorSteps;
		
		geomArray.setColor(i, testColor);
	    }
	    if(heightSteps > 0) {
		geomArray.getCoordinate(i, coord);
    
		float deltaY = heights[i] - sourceHeight;
		coord[1] -= deltaY/heightSteps;
		// Keeps the heights mirror in step with the geometry so later markSeen comparisons use the
		// faded height.
		heights[i] = coord[1];

		geomArray.setCoordinate(i, coord);
	    }
	}
    }

    /**
     * Return the bounding box of this object.  A padding value of 1e-6
     * is added to bounding box to account for round-off errors.
     */
    public BoundingBox getBoundingBox() {

        //
        // Subtract away some representational error
        //
        Point3d padding = new Point3d(1e-6, 1e-6, 1e-6);

        // Starts with a tiny box around the first vertex and grows it by every other vertex; this
        // needs at least one quad, so both dimensions must be 2 or more.
        Point3d p0 = new Point3d(coordArray[0]);
        Point3d p1 = new Point3d(coordArray[0]);

        p0.sub(padding);
        p1.add(padding);

        BoundingBox b = new BoundingBox(p0, p1);

        for (int i = 1; i < coordArray.length; i++) {
            Point3d point = new Point3d(coordArray[i]);
            b.combine(point);
        }

        return(b);
    }

    public String getNodeName() {
        return "ElevationGrid";
    }

    public SceneGraphObject getSceneGraphObject() {
        return(geomArray);
    }

    public boolean hasTextureCoords() {
        return(hasTextureCoords);
    }

    /**
     * Build the per-quad coordinate, color, texture and normal arrays
     * of the ElevationGrid.
     */
    void initSetup() {

        //
        // Do some error checking before proceeding
        //
        if ((xDimension < 1) || (zDimension < 1)) {
            throw new InvalidVRMLSyntaxException("ElevationGrid dimensionless");
        }

        // Each grid point needs one height; a 3 by 2 grid needs 6 entries.
        if (height.length != (xDimension * zDimension)) {
            throw new InvalidVRMLSyntaxException("ElevationGrid dimension mismatch");
        }

        //
        // Allocate coordinate arrays
        // This is a complicated process because each ElevationGrid
        // is composed of a bunch of quadrilaterals.
        //
        int qIndex = 0;
        // A grid of n by m points has (n - 1) * (m - 1) cells, each stored as its own quad; 3 by 2
        // points give 2 quads and 8 vertex slots.
        int quadCount = (xDimension - 1) * (zDimension - 1);

        coordArray = new Point3f[quadCount * 4];

        // Optional arrays are allocated only when the node supplies data; a null array tells the
        // loop and realize to skip that attribute.
        if ((color == null) || (color.getNumColors() <= 0)) {
            colorArray = null;
        } else {
            colorArray = new Color3f[quadCount * 4];
        }

        if ((normal == null) || (normal.getNumNormals() <= 0)) {
            normalArray = null;
        } else {
            normalArray = new Vector3f[quadCount * 4];
        }

        if ((texCoord == null) || (texCoord.getNumCoordinates() <= 0)) {
            texCoordArray = null;
        } else {
            texCoordArray = new Point2f[quadCount * 4];
        }

        //
        // Loop through all rows or COLUMNS
        //
        for (int k = 0; k < zDimension - 1; k++) {

            //
            // Loop through each quadrilateral in the row or COLUMN
            //
            for (int i = 0; i < xDimension - 1; i++) {

                //
                // Determine the index of each element of the grid
                //
                int index1 = i + (k * xDimension);
                // index1 is the cell's corner at (i, k), index2 the one a row further in z, index3
                // the next along x and index4 the diagonal; with xDimension 3, i 1 and k 0 these
                // are 1, 4, 2 and 5.
                int index2 = index1 + xDimension;
                int index3 = index1 + 1;
                int index4 = index2 + 1;

                int qi = qIndex * 4;

                //
                // Create the four corner vertices and assign them to the
                // correct slots in the coordArray, ordered by ccw
                //
                Point3f p1 = new Point3f();
                p1.x = i * xSpacing;
                p1.y = height[index1];
                p1.z = k * zSpacing;

                Point3f p2 = new Point3f();
                p2.x = i * xSpacing;
                p2.y = height[index2];
                p2.z = (k + 1) * zSpacing;

                Point3f p3 = new Point3f();
                p3.x = (i + 1) * xSpacing;
                p3.y = height[index4];
                p3.z = (k + 1) * zSpacing;

                Point3f p4 = new Point3f();
                p4.x = (i + 1) * xSpacing;
                p4.y = height[index3];
                p4.z = k * zSpacing;

                // With ccw the corners are stored as p1, p2, p3, p4; otherwise p2 and p4 swap to
                // reverse the winding. The color, texture and normal branches below make the same
                // swap so each attribute stays with its vertex.
                if (ccw) {
                    coordArray[qi] = p1;
                    coordArray[qi + 1] = p2;
                    coordArray[qi + 2] = p3;
                    coordArray[qi + 3] = p4;
                } else {
                    coordArray[qi] = p1;
                    coordArray[qi + 1] = p4;
                    coordArray[qi + 2] = p3;
                    coordArray[qi + 3] = p2;
                }

                //
                // Assign colors to the vertices
                //
                if (colorArray != null) {

                    Color3f c0 = new Color3f();
                        Color3f c1 = new Color3f();
                        Color3f c2 = new Color3f();
                        Color3f c3 = new Color3f();
                        float cvalue[][] = color.color;

                    if (colorPerVertex) {
                        // Per-vertex colors are read by grid point, with index2 + 1 and index1 + 1
                        // being index4 and index3.
                        c0.x = cvalue[index1][0];
                        c0.y = cvalue[index1][1];
                        c0.z = cvalue[index1][2];

                        c1.x = cvalue[index2][0];
                        c1.y = cvalue[index2][1];
                        c1.z = cvalue[index2][2];

                        c2.x = cvalue[index2 + 1][0];
                        c2.y = cvalue[index2 + 1][1];
                        c2.z = cvalue[index2 + 1][2];

                        c3.x = cvalue[index1 + 1][0];
                        c3.y = cvalue[index1 + 1][1];
                        c3.z = cvalue[index1 + 1][2];

                        if (ccw) {
                            colorArray[qi] = c0;
                            colorArray[qi + 1] = c1;
                            colorArray[qi + 2] = c2;
                            colorArray[qi + 3] = c3;
                        } else {
                            colorArray[qi] = c0;
                            colorArray[qi + 1] = c3;
                            colorArray[qi + 2] = c2;
                            colorArray[qi + 3] = c1;
                        }

                    } else {
                        // Per-face colors are read by quad number, so color needs one entry per
                        // cell, shared by all four corners.
                        c0.x = cvalue[qIndex][0];
                        c0.y = cvalue[qIndex][1];
                        c0.z = cvalue[qIndex][2];

                        colorArray[qi] = c0;
                        colorArray[qi + 1] = c0;
                        colorArray[qi + 2] = c0;
                        colorArray[qi + 3] = c0;
                    }
                }

                //
                // Assign texture coordinates if necessary
                //
                if (texCoordArray != null) {

                    Point2f tc0 = new Point2f();
                        Point2f tc1 = new Point2f();
                        Point2f tc2 = new Point2f();
                        Point2f tc3 = new Point2f();
                        float tcvalue[][] = texCoord.point;

                    // Texture coordinates are always read per grid point, with the same corner
                    // order and ccw swap as the colors.
                    tc0.x = tcvalue[index1][0];
                    tc0.y = tcvalue[index1][1];

                    tc1.x = tcvalue[index2][0];
                    tc1.y = tcvalue[index2][1];

                    tc2.x = tcvalue[index2 + 1][0];
                    tc2.y = tcvalue[index2 + 1][1];

                    tc3.x = tcvalue[index1 + 1][0];
                    tc3.y = tcvalue[index1 + 1][1];

                    if (ccw) {
                        texCoordArray[qi] = tc0;
                        texCoordArray[qi + 1] = tc1;
                        texCoordArray[qi + 2] = tc2;
                        texCoordArray[qi + 3] = tc3;
                    } else {
                        texCoordArray[qi] = tc0;
                        texCoordArray[qi + 1] = tc3;
                        texCoordArray[qi + 2] = tc2;
                        texCoordArray[qi + 3] = tc1;
                    }
                }

                //
                // Assign normals if necessary
                //
                if (normalArray != null) {

                    Vector3f n0 = new Vector3f();
                        Vector3f n1 = new Vector3f();
                        Vector3f n2 = new Vector3f();
                        Vector3f n3 = new Vector3f();
                        float nvalue[][] = normal.vector;

                    // Normals make the same per-vertex or per-quad choice as the colors, keyed by
                    // normalPerVertex.
                    if (normalPerVertex) {
                        n0.x = nvalue[index1][0];
                        n0.y = nvalue[index1][1];
                        n0.z = nvalue[index1][2];

                        n1.x = nvalue[index2][0];
                        n1.y = nvalue[index2][1];
                        n1.z = nvalue[index2][2];

                        n2.x = nvalue[index2 + 1][0];
                        n2.y = nvalue[index2 + 1][1];
                        n2.z = nvalue[index2 + 1][2];

                        n3.x = nvalue[index1 + 1][0];
                        n3.y = nvalue[index1 + 1][1];
                        n3.z = nvalue[index1 + 1][2];

                        if (ccw) {
                            normalArray[qi] = n0;
                            normalArray[qi + 1] = n1;
                            normalArray[qi + 2] = n2;
                            normalArray[qi + 3] = n3;
                        } else {
                            normalArray[qi] = n0;
                            normalArray[qi + 1] = n3;
                            normalArray[qi + 2] = n2;
                            normalArray[qi + 3] = n1;
                        }

                    } else {
                        n0.x = nvalue[qIndex][0];
                        n0.y = nvalue[qIndex][1];
                        n0.z = nvalue[qIndex][2];

                        normalArray[qi] = n0;
                        normalArray[qi + 1] = n0;
                        normalArray[qi + 2] = n0;
                        normalArray[qi + 3] = n0;
                    }
                }

                //
                // Increment the quad array index
                //
                qIndex++;
            }
        }
    }

    // markSeen is used to visualize signals as they are being processed.
    // It assumes that the geomArray has been initialized appropriately
    boolean markSeen(int offset, float h , Color3f color) {
	// An out-of-range offset is reported and rejected instead of throwing, and the false result
	// stops the caller's remaining corners.
	if((offset < 0) || (offset >= heights.length)) {
	    System.out.println("Bad offset "+offset+"!!!");
	    return(false);
	}
	// Only raises a vertex: an equal or lower current height is overwritten with the new height
	// and color, while a taller one is kept and false is returned.
	if(heights[offset] <= h) {
	    heights[offset] = h;
	    geomArray.setColor(offset, color);
	    geomArray.getCoordinate(offset, coord);
	    coord[1] = h;
	    geomArray.setCoordinate(offset, coord);
	} else {
	    return(false);
	}
	return(true);
    }

    // markSeen is used to visualize signals as they are being processed.
    // It marks the vertices around the given grid location.
    void markSeen(int row, int col, float h , float h2,
		  Color3f color, Color3f intensity, double multiplier) {
	if(geomArray == null) {
	    return;
	}
	// In the ccw layout all four slots hold grid point (col, row): index is corner p4 of the cell
	// to its left in this row, index2 is corner p3 of the cell up and to the left, index3 is
	// corner p2 of the cell above, and index4 is corner p1 of the cell itself. For xDimension 5
	// (16 slots per row), row 2 and col 3 give 43, 26, 29 and 44.
	int index = colorsPerRow*row + (col-1)*4 + 3;
	int index2 = index - colorsPerRow - 1;
	int index3 = index2+3;
	int index4 = index + 1;

	// h sets the tint strength and h2 the new height, both scaled by the brush weight; the corner
	// at index3 gets a tint three quarters as strong.
	float deltaH = (float)multiplier*h;
	float deltaH2 = (float)multiplier*h2;
	markColor.x = color.x + intensity.x*deltaH;
	markColor.y = color.y + intensity.y*deltaH;
	markColor.z = color.z + intensity.z*deltaH;
	xColor.x = color.x + intensity.x*deltaH*0.75f;
	xColor.y = color.y + intensity.y*deltaH*0.75f;
	xColor.z = color.z + intensity.z*deltaH*0.75f;
    
	// Each corner is written only if its cell exists, so edge and corner grid points touch fewer
	// slots; the first refused write ends the whole update.
	if(row > 0) {
	    if(col > 0) {
		if(!markSeen(index2, deltaH2, markColor)) {
		    return;
		}
	    }
	    if(col < (xDimension-1)) {
		if(!markSeen(index3, deltaH2, xColor)) {
		    return;
		}
	    }
	}
	if(row < (zDimension-1)) {
	    if(col > 0) {
		if(!markSeen(index, deltaH2, markColor)) {
		    return;
		}
	    }
	    if(col < (xDimension-1)) {
		if(!markSeen(index4, deltaH2, markColor)) {
		    return;
		}
	    }
	}
    }

    /**
     * Realize the node by converting it into a Java3D GeometryArray
     * which can eventually be attached to the scene graph.
     */
    public void realize()  {

        super.realize();

        //
        // Initialize the coordinate arrays
        //
        initSetup();

        //
        // Create the GeometryArray
        //
        geomInfo = new GeometryInfo(GeometryInfo.QUAD_ARRAY);

        if (coordArray != null) {
            geomInfo.setCoordinates(coordArray);
            if (colorArray != null) {
                geomInfo.setColors(colorArray);
            }
            if (texCoordArray != null) {
                geomInfo.setTextureCoordinates(texCoordArray);
                hasTextureCoords = true;
            }
            if (normalArray != null) {
                geomInfo.setNormals(normalArray);
            } else {
                // With no supplied normals, NormalGenerator smooths across edges whose angle is
                // below the crease angle, which is clamped here to the range 0 to pi.
                float angle = creaseAngle;

                if (creaseAngle <= 0.0f) {
                    angle = 0.0f;
                }

                if (creaseAngle > (float) Math.PI) {
                    angle = (float) Math.PI;
                }

                NormalGenerator ng = new NormalGenerator(angle);
                ng.generateNormals(geomInfo);
            }

            geomArray = geomInfo.getGeometryArray();

            // Dropping the source fields releases them, but initSetup reads height, so a later
            // rebuild needs them set again; routed nodes keep them because updateField cleared
            // nullable.
            if (nullable) {
                height = null;
                color = null;
                normal = null;
                texCoord = null;
            }

        } else {
            throw new InvalidVRMLSyntaxException("No coordinates supplied for ElevationGrid");
        }
    }

    /**
     * Sets every vertex whose color is not exactly black back to resetColor, so black marks
     * survive while other tints are cleared; heights are left alone.
     */
    public synchronized void resetNonBlack(Color3f resetColor) {
	for(int i = 0; i < heights.length; i++) {
	    geomArray.getColor(i, testColor);
	    if(!((testColor.x == 0.0f) && (testColor.y == 0.0f) &&
		 (testColor.z == 0.0f))) {
		geomArray.setColor(i, resetColor);
	    }
	}
    }

    /**
     * Flattens the whole surface: each vertex gets resetColor, a y of 0 and a mirrored height of
     * 0. Returns early before realize builds geomArray, but also needs the heights array from
     * setVisualCapabilities.
     */
    public synchronized void resetVisualization(Color3f resetColor) {
	if(geomArray == null) {
	    return;
	}
	for(int i = 0; i < heights.length; i++) {
		geomArray.setColor(i, resetColor);
		geomArray.getCoordinate(i, coord);
		coord[1] = 0.0f;
		geomArray.setCoordinate(i, coord);
            heights[i] = 0.0f;
	}
    }

    /**
     * Derives brushRange from the smaller dimension and rebuilds the distance and weight tables
     * only when brushSize differs from the cached value. For dimensions 20 and 10 with size 0.15
     * the range is 1, and the 3 by 3 table weights the centre 1, the edge neighbours about 0.29
     * and the corners 0. A size of 0 keeps the old tables, while a brushRange of 0 makes
     * setVisualProperties skip the brush.
     */
    public void setBrushSize(float brushSize) {
	this.brushSize = brushSize;
	int baseToUse = xDimension<zDimension?xDimension:zDimension;
	brushRange = (int)(baseToUse * brushSize);
	if((distances != null) && (distanceBrushSize == brushSize)) {
	    // no need to do anything
	} else if(brushSize != 0.0f) {
	    distanceBrushSize = brushSize;
	    arraySize = 2*brushRange+1;
	    distances = new double[arraySize][arraySize];
	    double maxDistance = 0.0;
	    for(int i = 0; i < arraySize; i++) {
		for(int j = 0; j < arraySize; j++) {
		    distances[i][j] =
			Math.sqrt((i-brushRange)*(i-brushRange)
				  + (j-brushRange)*(j-brushRange));
		    if(distances[i][j] > maxDistance)
			maxDistance = distances[i][j];
		}
	    }
	    signalAdjustment = new double[arraySize][arraySize];
	    for(int i = 0; i < arraySize; i++) {
		for(int j = 0; j < arraySize; j++) {
		    signalAdjustment[i][j] =
			(maxDistance-distances[i][j])/maxDistance;
		}
	    }
	}
    }

    public void setColor(float normalizedX, float normalizedY, Color3f color) {
	int x =(int)((zDimension-1)*normalizedX);
   	int y = (int)((xDimension-1)*normalizedY);
    }

    public void setHeight(float normalizedX, float normalizedY, float height) {
	int x =(int)((zDimension-1)*normalizedX);
   	int y = (int)((xDimension-1)*normalizedY);
    }

    public void setSignalHeight(float f) {
	signalHeight = f;
    }

    /**
     * Must run after realize and before the geometry goes live, because Java3D accepts capability
     * changes only until then; it also allocates the heights mirror at four slots per quad and
     * sets the default brush.
     */
    public void setVisualCapabilities() {
        if (geomArray != null) {
            geomArray.setCapability(GeometryArray.ALLOW_COLOR_READ);
            geomArray.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
            geomArray.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
            geomArray.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);

            heights = new float[4*(xDimension-1)*(zDimension-1)];
            colorsPerRow = 4*(xDimension-1);
            setBrushSize(0.15f);
        }
    }

    /**
     * Maps normalized coordinates to a grid point, with normalizedX choosing the row along z and
     * normalizedY the column along x; 0.5 on a grid with zDimension 11 gives row 5. The point is
     * marked at full weight, then every point within brushRange in both directions is marked with
     * its signalAdjustment weight.
     */
    public synchronized void setVisualProperties(float normalizedX,
                      float normalizedY, float height, Color3f color, Color3f intensity) {
	int x =(int)((zDimension-1)*normalizedX);
   	int y = (int)((xDimension-1)*normalizedY);
	// Negative heights count as 0, the level that resetVisualization flattens to.
	if(height < 0.0f) {
	    height = 0.0f;
	}
	markSeen(x,y,height,height*signalHeight,color,intensity,1.0);
	if(brushRange != 0) {
	    int lowX = x-brushRange;
	    int highX = x+brushRange;
	    int lowY = y-brushRange;
	    int highY = y+brushRange;
	    // Rows below 0 are skipped and the loop stops at zDimension, and columns are clipped the
	    // same way against xDimension. The weight table is indexed by offset from lowX and lowY,
	    // so it must match the current brushRange.
	    outer: for(int i = lowX; i <= highX; i++) {
		if(i < 0) {
		    continue outer;
		}
		if(i >= zDimension) {
		    break outer;
		}
		inner: for(int j = lowY; j <= highY; j++) {
		    if(j < 0) {
			continue inner;
		    }
		    if(j >= xDimension) {
			break inner;
		    }
		    markSeen(i,j,height,signalHeight*height,color,
                                     intensity,signalAdjustment[i-lowX][j-lowY]);
		}
	    }
	}
    }

    /**
     * Updates the ElevationGrid node by field name. An exception is thrown by
     * the superclass implementation if the update failed due to
     * unknown field name or illegal value.
     *
     * @param name routed field name
     * @param value new field value
     */
    public void updateField(String name, double value) {

        // Routed fields only prepare the node for later changes: geometry and Shape3D writes are
        // allowed, and nullable is cleared so realize keeps the source fields. Neither branch here
        // reads value.
        if (name.equals("route_color") ||
                name.equals("route_normal") ||
                name.equals("route_texCoord") ||
                name.equals("route_height")) {

            geomArray.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
            geomArray.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
            geomArray.setCapability(GeometryArray.ALLOW_NORMAL_WRITE);
            geomArray.setCapability(GeometryArray.ALLOW_NORMAL_READ);
            geomArray.setCapability(GeometryArray.ALLOW_TEXCOORD_WRITE);
            geomArray.setCapability(GeometryArray.ALLOW_TEXCOORD_READ);
            geomArray.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
            geomArray.setCapability(GeometryArray.ALLOW_COLOR_READ);

            ((Shape3D) getOwner().getSceneGraphObject()).setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);

            nullable = false;

        } else if (name.equals("height") ||
                name.equals("color") ||
                name.equals("normal") ||
                name.equals("texCoord")) {

            // A direct change to a geometry field asks the owner to update its geometry.
            getOwner().updateGeometry();

        } else {
            super.updateField(name, value);
        }
    }
}
