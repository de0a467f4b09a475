/*
 * Realizes an IndexedFaceSet by walking coordIndex, where each negative entry ends a face, and
 * collecting each face's points and colours in order. It hands them to GeometryInfo as a polygon
 * array with one strip count per face. NormalGenerator then computes normals, and the result
 * becomes the geometryArray, with colour and coordinate edits enabled.
 */
package com.ixrinex.browser.vrml.node;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import java.util.Vector;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * An IndexedFaceSet: its faces, from coordIndex, triangulated by Java3D's GeometryInfo with
 * normals generated from creaseAngle, and coloured per vertex or per face where a Color is given.
 */
public class IndexedFaceSet extends Geometry {

    public Color color;
    public Coordinate coord;
    public Normal normal;
    public TextureCoordinate texCoord;
    public boolean ccw;
    public int[] colorIndex;
    public boolean colorPerVertex;
    public boolean convex;
    public int[] coordIndex;
    public float creaseAngle;
    public int[] normalIndex;
    public boolean normalPerVertex;
    public boolean solid;
    public int[] texCoordIndex;

    public void realize() {
        super.realize();
        if (coord == null || coordIndex == null) {
            return;
        }
        boolean colored = color != null && color.getNumColors() > 0;
        Vector points = new Vector();
        Vector colors = new Vector();
        Vector counts = new Vector();
        int face = 0;
        // face counts every run between markers, including skipped ones, so per-face colours
        // follow the file's face numbers; e.g. with coordIndex 0 1 -1 2 3 4 -1, face 0 is skipped
        // and the triangle is coloured as face 1.
        for (int i = 0; i < coordIndex.length; face++) {
            int start = i;
            while (i < coordIndex.length && coordIndex[i] >= 0) {
                i++;
            }
            int n = i - start;
            // Faces with fewer than three vertices add no points and no strip count, so the points
            // and the counts stay consistent.
            for (int k = 0; n >= 3 && k < n; k++) {
                // clockwise faces are read backwards
                int j = ccw ? start + k : i - 1 - k;
                points.addElement(new Point3f(coord.point[coordIndex[j]]));
                if (colored) {
                    int c = colorFor(colorPerVertex, colorIndex, coordIndex, j, face);
                    colors.addElement(new Color3f(color.color[c]));
                }
            }
            if (n >= 3) {
                counts.addElement(new Integer(n));
            }
            i++;
        }
        // When no face is valid, geometryArray stays null, and getSceneGraphObject returns that.
        if (points.size() == 0) {
            return;
        }
        GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        Point3f p[] = new Point3f[points.size()];
        points.copyInto(p);
        gi.setCoordinates(p);
        if (colored) {
            Color3f c[] = new Color3f[colors.size()];
            colors.copyInto(c);
            gi.setColors(c);
        }
        int stripCounts[] = new int[counts.size()];
        for (int i = 0; i < stripCounts.length; i++) {
            stripCounts[i] = ((Integer) counts.elementAt(i)).intValue();
        }
        gi.setStripCounts(stripCounts);
        // creaseAngle is capped at pi; e.g. 4.0 becomes about 3.1416.
        float angle = creaseAngle > (float) Math.PI ? (float) Math.PI : creaseAngle;
        new NormalGenerator(angle).generateNormals(gi);
        geometryArray = gi.getGeometryArray();
        allowChanges(geometryArray);
    }
}
