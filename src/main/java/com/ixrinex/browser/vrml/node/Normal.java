package com.ixrinex.browser.vrml.node;

import javax.media.j3d.SceneGraphObject;

/**
 * A list of normal vectors, for the geometry nodes that name it; it has no Java3D object of its own.
 */
public class Normal extends RealizableNode {

    public float[][] vector;

    public int getNumNormals() {
        return vector == null ? 0 : vector.length;
    }

    public SceneGraphObject getSceneGraphObject() {
        return null;
    }
}
