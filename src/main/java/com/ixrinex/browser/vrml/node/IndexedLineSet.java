/*
 * Realizes an IndexedLineSet as a Java3D LineStripArray. A first pass over coordIndex records
 * where each polyline of two or more vertices starts and how long it is. A second pass writes
 * their coordinates and colours into consecutive vertex slots.
 */
package com.ixrinex.browser.vrml.node;

import java.util.Vector;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;

/**
 * An IndexedLineSet: a Java3D LineStripArray, one strip a polyline of coordIndex, coloured per
 * vertex or per polyline where a Color is given.
 */
public class IndexedLineSet extends Geometry {

    public Color color;
    public Coordinate coord;
    public int[] colorIndex;
    public boolean colorPerVertex;
    public int[] coordIndex;

    public void realize() {
        super.realize();
        if (coord == null || coordIndex == null) {
            return;
        }
        // the polylines, as the positions in coordIndex where each starts
        Vector starts = new Vector();
        Vector counts = new Vector();
        int vertices = 0;
        for (int i = 0; i < coordIndex.length; ) {
            int start = i;
            while (i < coordIndex.length && coordIndex[i] >= 0) {
                i++;
            }
            if (i - start >= 2) {
                starts.addElement(new Integer(start));
                counts.addElement(new Integer(i - start));
                vertices += i - start;
            }
            i++;
        }
        // When no polyline can be drawn, geometryArray stays null.
        if (vertices == 0) {
            return;
        }
        int stripCounts[] = new int[counts.size()];
        for (int line = 0; line < stripCounts.length; line++) {
            stripCounts[line] = ((Integer) counts.elementAt(line)).intValue();
        }
        boolean colored = color != null && color.getNumColors() > 0;
        // The vertex total sizes the array and equals the sum of stripCounts, because both come
        // from the same first pass.
        geometryArray = new LineStripArray(vertices,
            GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0), stripCounts);
        int v = 0;
        for (int line = 0; line < stripCounts.length; line++) {
            int start = ((Integer) starts.elementAt(line)).intValue();
            for (int j = start; j < start + stripCounts[line]; j++, v++) {
                geometryArray.setCoordinate(v, coord.point[coordIndex[j]]);
                if (colored) {
                    int c = colorFor(colorPerVertex, colorIndex, coordIndex, j, line);
                    geometryArray.setColor(v, color.color[c]);
                }
            }
        }
        allowChanges(geometryArray);
    }
}
