package com.ixrinex.browser.vrml.node;

import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * A Viewpoint: where the view stands. Once bound to the view platform's transform, it places the
 * view: the user's rotations about the scene's origin, then the VRML position and orientation,
 * then the camera's own tilt and pan.
 */
public class Viewpoint extends RealizableNode {

    public float fieldOfView;
    public boolean jump;
    public float[] orientation;
    public float[] position;
    public String description;

    TransformGroup viewTransform;
    double rotateX, rotateY, tiltX, tiltY;

    public SceneGraphObject getSceneGraphObject() {
        return null;
    }

    /**
     * Makes this the viewpoint that moves the given view platform transform.
     */
    public void bind(TransformGroup viewTransform) {
        if (!isRealized()) {
            realize();
        }
        this.viewTransform = viewTransform;
        update();
    }

    public void userRotateX(double angle) {
        rotateX = angle;
        update();
    }

    public void userRotateY(double angle) {
        rotateY = angle;
        update();
    }

    public void userTiltX(double angle) {
        tiltX = angle;
        update();
    }

    public void userTiltY(double angle) {
        tiltY = angle;
        update();
    }

    /**
     * @return the view platform's transform for the current position and user rotations
     */
    public Transform3D getViewTransform() {
        Transform3D t = new Transform3D();
        t.rotY(rotateY);
        Transform3D step = new Transform3D();
        step.rotX(rotateX);
        t.mul(step);
        step = new Transform3D();
        step.setTranslation(new Vector3f(position));
        t.mul(step);
        step = new Transform3D();
        step.setRotation(new AxisAngle4f(orientation));
        t.mul(step);
        step.rotY(tiltY);
        t.mul(step);
        step.rotX(tiltX);
        t.mul(step);
        return t;
    }

    void update() {
        if (viewTransform != null) {
            viewTransform.setTransform(getViewTransform());
        }
    }
}
