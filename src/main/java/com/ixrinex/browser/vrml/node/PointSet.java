/*
 * Realizes a PointSet as a Java3D PointArray with one vertex per coordinate, in order.
 */
package com.ixrinex.browser.vrml.node;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.PointArray;

/**
 * A PointSet: a Java3D PointArray of its coordinates, with a colour each where given.
 */
public class PointSet extends Geometry {

    public Color color;
    public Coordinate coord;

    public void realize() {
        super.realize();
        int n = coord == null ? 0 : coord.getNumCoordinates();
        if (n == 0) {
            return;
        }
        // Colours are used only when there are at least as many as points, since point i takes
        // colour i; with fewer colours, the points are left uncoloured.
        boolean colored = color != null && color.getNumColors() >= n;
        geometryArray = new PointArray(n, GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0));
        for (int i = 0; i < n; i++) {
            geometryArray.setCoordinate(i, coord.point[i]);
            if (colored) {
                geometryArray.setColor(i, color.color[i]);
            }
        }
        allowChanges(geometryArray);
    }
}
