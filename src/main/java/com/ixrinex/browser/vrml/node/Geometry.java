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
     * The colour of the vertex at position j of coordIndex, in polyline or face number item:
     * per vertex from colorIndex, else coordIndex; per item from colorIndex, else the item's number.
     */
    static int colorFor(boolean colorPerVertex, int[] colorIndex, int[] coordIndex, int j, int item) {
        if (colorPerVertex) {
            return colorIndex != null && colorIndex.length > j ? colorIndex[j] : coordIndex[j];
        }
        return colorIndex != null && colorIndex.length > item ? colorIndex[item] : item;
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
