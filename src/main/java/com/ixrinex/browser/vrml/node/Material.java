/*
 * Realizes a Material node into a Java3D Material whose components stay readable and writable
 * while live, with an ambient colour derived from the diffuse colour.
 */
package com.ixrinex.browser.vrml.node;

import javax.media.j3d.SceneGraphObject;
import javax.vecmath.Color3f;

/**
 * A Material: a Java3D Material whose colours can change while the scene is live.
 */
public class Material extends RealizableNode {

    public float ambientIntensity;
    public float[] diffuseColor;
    public float[] emissiveColor;
    public float shininess;
    public float[] specularColor;
    public float transparency;

    javax.media.j3d.Material j3dMaterial;

    public void realize() {
        super.realize();
        Color3f diffuse = new Color3f(diffuseColor);
        Color3f ambient = new Color3f(diffuse);
        // Ambient is diffuse scaled by ambientIntensity; e.g. diffuse (0.8, 0.4, 0.2) at 0.5 gives
        // (0.4, 0.2, 0.1).
        ambient.scale(ambientIntensity);
        // Shininess 0..1 maps onto Java3D's 1..128 range and is floored at 1; e.g. 0.2 gives 25.6.
        j3dMaterial = new javax.media.j3d.Material(ambient, new Color3f(emissiveColor), diffuse,
            new Color3f(specularColor), Math.max(1.0f, shininess * 128.0f));
        j3dMaterial.setCapability(javax.media.j3d.Material.ALLOW_COMPONENT_READ);
        j3dMaterial.setCapability(javax.media.j3d.Material.ALLOW_COMPONENT_WRITE);
    }

    public javax.media.j3d.Material getJ3dMaterial() {
        return j3dMaterial;
    }

    public SceneGraphObject getSceneGraphObject() {
        return j3dMaterial;
    }
}
