/*
 * Realizes an Appearance node into a Java3D Appearance. It takes the Java3D Material from a
 * Material child and, when that material's transparency is above zero, adds blended transparency
 * attributes with that value.
 */
package com.ixrinex.browser.vrml.node;

import com.ixrinex.vrml.node.Node;

import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.TransparencyAttributes;

/**
 * An Appearance: a Java3D Appearance with its Material's Java3D Material.
 */
public class Appearance extends RealizableNode {

    public Node material;
    public Node texture;
    public Node textureTransform;

    javax.media.j3d.Appearance j3dAppearance;

    public void realize() {
        super.realize();
        j3dAppearance = new javax.media.j3d.Appearance();
        j3dAppearance.setCapability(javax.media.j3d.Appearance.ALLOW_MATERIAL_READ);
        // Transparency attributes stay readable and writable so they can be changed once the scene
        // is live.
        j3dAppearance.setCapability(javax.media.j3d.Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
        j3dAppearance.setCapability(javax.media.j3d.Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        // The Material must be realized first, or getJ3dMaterial gives null.
        if (material instanceof Material) {
            Material m = (Material) material;
            j3dAppearance.setMaterial(m.getJ3dMaterial());
            if (m.transparency > 0.0f) {
                j3dAppearance.setTransparencyAttributes(
                    new TransparencyAttributes(TransparencyAttributes.BLENDED, m.transparency));
            }
        }
    }

    public javax.media.j3d.Appearance getJ3dAppearance() {
        return j3dAppearance;
    }

    public SceneGraphObject getSceneGraphObject() {
        return j3dAppearance;
    }
}
