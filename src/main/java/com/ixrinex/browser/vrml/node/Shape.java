/*
 * Builds the Java3D Shape3D of a VRML Shape node: realize lets the base class fill the appearance
 * and geometry fields, then attaches their Java3D objects when they are Geometry and Appearance
 * nodes. updateGeometry needs realize to have run, since shape3D is null until then.
 */
package com.ixrinex.browser.vrml.node;

import com.ixrinex.vrml.node.Node;

import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;

/**
 * A Shape: a Shape3D of its geometry's and its appearance's Java3D objects.
 */
public class Shape extends RealizableNode {

    public Node appearance;
    public Node geometry;

    Shape3D shape3D;

    public void realize() {
        // Must come first: appearance and geometry are only filled by the base realize.
        super.realize();
        shape3D = new Shape3D();
        // These capabilities let the geometry and appearance be read, and the appearance replaced,
        // once the shape is live or compiled.
        shape3D.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        shape3D.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
        shape3D.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        if (geometry instanceof Geometry) {
            ((Geometry) geometry).owner = this;
        }
        updateGeometry();
        if (appearance instanceof Appearance) {
            shape3D.setAppearance(((Appearance) appearance).getJ3dAppearance());
        }
    }

    public SceneGraphObject getSceneGraphObject() {
        return shape3D;
    }

    /**
     * Puts the geometry's current array on the Shape3D.
     */
    public void updateGeometry() {
        if (geometry instanceof Geometry) {
            shape3D.setGeometry((javax.media.j3d.Geometry) ((Geometry) geometry).getSceneGraphObject());
        }
    }
}
