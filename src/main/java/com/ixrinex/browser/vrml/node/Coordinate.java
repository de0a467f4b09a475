package com.ixrinex.browser.vrml.node;

import javax.media.j3d.SceneGraphObject;

/**
 * A list of points, for the geometry nodes that name it; it has no Java3D object of its own.
 */
public class Coordinate extends RealizableNode {

    public float[][] point;

    public int getNumCoordinates() {
        return point == null ? 0 : point.length;
    }

    public SceneGraphObject getSceneGraphObject() {
        return null;
    }
}
