/*
 * Builds the Java3D TransformGroup of a VRML Transform node as one matrix made from center,
 * rotation, scale, scaleOrientation and translation. The group's transform is readable and
 * writable, and getTransformGroup returns the inherited group field cast to TransformGroup.
 */
package com.ixrinex.browser.vrml.node;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * A Transform: a Java3D TransformGroup of its children, whose transform can be read and written while live.
 */
public class Transform extends Group {

    public float[] center;
    public float[] rotation;
    public float[] scale;
    public float[] scaleOrientation;
    public float[] translation;

    javax.media.j3d.Group createGroup() {
        // T * C * R * SR * S * -SR * -C, as VRML97 composes it
        Transform3D t = translate(translation[0] + center[0], translation[1] + center[1],
            translation[2] + center[2]);
        // T and C share the first translation; each mul appends on the right, so a point is first
        // moved by -C, then scaled along scaleOrientation's axes, rotated, and moved by C + T.
        t.mul(rotate(rotation));
        t.mul(rotate(scaleOrientation));
        Transform3D s = new Transform3D();
        s.setScale(new javax.vecmath.Vector3d(scale[0], scale[1], scale[2]));
        t.mul(s);
        // -SR turns the scale axes back after scaling, so that scaleOrientation only sets the
        // directions the scale acts along.
        Transform3D inverse = rotate(scaleOrientation);
        inverse.invert();
        t.mul(inverse);
        t.mul(translate(-center[0], -center[1], -center[2]));

        TransformGroup tg = new TransformGroup(t);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        return tg;
    }

    static Transform3D translate(float x, float y, float z) {
        Transform3D t = new Transform3D();
        t.setTranslation(new Vector3f(x, y, z));
        return t;
    }

    static Transform3D rotate(float[] r) {
        Transform3D t = new Transform3D();
        t.setRotation(new AxisAngle4f(r));
        return t;
    }

    public TransformGroup getTransformGroup() {
        return (TransformGroup) group;
    }
}
