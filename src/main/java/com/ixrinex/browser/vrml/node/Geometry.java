package com.ixrinex.browser.vrml.node;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.SceneGraphObject;

import vrml.InvalidVRMLSyntaxException;

/**
 * A geometry node: its Java3D object is a GeometryArray, drawn by the Shape that owns it.
 */
public abstract class Geometry extends RealizableNode {

    Shape owner;
    GeometryArray geometryArray;

    public Shape getOwner() {
        return owner;
    }

    public SceneGraphObject getSceneGraphObject() {
        return geometryArray;
    }

    /**
     * Lets the live geometry's colours and coordinates be read and written.
     */
    void allowChanges(GeometryArray array) {
        array.setCapability(GeometryArray.ALLOW_COLOR_READ);
        array.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
        array.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        array.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
        array.setCapability(GeometryArray.ALLOW_COUNT_READ);
    }

    /**
     * Updates the geometry by field name.
     *
     * @throws InvalidVRMLSyntaxException for a field this geometry does not update
     */
    public void updateField(String name, double value) {
        throw new InvalidVRMLSyntaxException(getNodeName() + " has no field '" + name + "' to update");
    }
}
