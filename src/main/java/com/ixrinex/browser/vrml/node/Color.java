package com.ixrinex.browser.vrml.node;

import javax.media.j3d.SceneGraphObject;

/**
 * A list of colours, for the geometry nodes that name it; it has no Java3D object of its own.
 */
public class Color extends RealizableNode {

    public float[][] color;

    public int getNumColors() {
        return color == null ? 0 : color.length;
    }

    public SceneGraphObject getSceneGraphObject() {
        return null;
    }
}
