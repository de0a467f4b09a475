package com.ixrinex.browser.vrml.node;

import com.ixrinex.vrml.node.Node;

import javax.media.j3d.SceneGraphObject;

/**
 * A node that the browser turns into a Java3D object. Its public Java fields are its VRML fields.
 */
public abstract class RealizableNode extends Node {

    boolean realized = false;

    public boolean isRealized() {
        return realized;
    }

    /**
     * Fills each public field with the file's value, or the VRML97 default.
     * Subclasses then build their Java3D object.
     */
    public void realize() {
        realized = true;
        java.lang.reflect.Field fields[] = getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            RuntimeField.getRuntimeField(this, fields[i].getName());
        }
    }

    /**
     * @return the Java3D object of the realized node, or null where there is none
     */
    public abstract SceneGraphObject getSceneGraphObject();
}
