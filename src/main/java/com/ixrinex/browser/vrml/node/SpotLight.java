/*
 * Turns a VRML SpotLight node into a Java3D SpotLight whose colour is scaled by intensity and
 * which lights only inside a sphere of the node's radius around its location.
 */
package com.ixrinex.browser.vrml.node;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.SceneGraphObject;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * A SpotLight: a Java3D SpotLight that lights what is within its radius.
 */
public class SpotLight extends RealizableNode {

    public float ambientIntensity;
    public float[] attenuation;
    public float beamWidth;
    public float[] color;
    public float cutOffAngle;
    public float[] direction;
    public float intensity;
    public float[] location;
    public boolean on;
    public float radius;

    javax.media.j3d.SpotLight light;

    public void realize() {
        super.realize();
        // Colour times intensity: color 1 1 1 with intensity 0.5 gives 0.5 0.5 0.5.
        Color3f c = new Color3f(color);
        c.scale(intensity);
        // a beam narrower than the cut-off falls off towards the edge
        float concentration = beamWidth < cutOffAngle ? 128.0f * (1.0f - beamWidth / cutOffAngle) : 0.0f;
        // With the defaults, beamWidth 1.570796 is not below cutOffAngle 0.785398, so
        // concentration is 0; a beamWidth of 0.392699 with that cut-off gives 128 * (1 - 0.5) =
        // 64.
        light = new javax.media.j3d.SpotLight(on, c, new Point3f(location), new Point3f(attenuation),
            new Vector3f(direction), cutOffAngle, concentration);
        light.setInfluencingBounds(new BoundingSphere(new Point3d(new Point3f(location)), radius));
    }

    public SceneGraphObject getSceneGraphObject() {
        return light;
    }
}
