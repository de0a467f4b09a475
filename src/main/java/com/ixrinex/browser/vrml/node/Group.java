/*
 * Realizes a Group node by creating a Java3D group through createGroup and attaching the Java3D
 * node of each child. Children whose object is not a Java3D Node, such as a Material, are skipped.
 */
package com.ixrinex.browser.vrml.node;

import com.ixrinex.vrml.node.Node;

import javax.media.j3d.SceneGraphObject;

/**
 * A Group: a Java3D Group of its children's objects.
 */
public class Group extends RealizableNode {

    public Node[] children;
    public float[] bboxCenter;
    public float[] bboxSize;

    javax.media.j3d.Group group;

    public void realize() {
        super.realize();
        group = createGroup();
        // Null children counts as empty, and a child not yet realized yields null, which the
        // instanceof test skips.
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i] instanceof RealizableNode) {
                SceneGraphObject sgo = ((RealizableNode) children[i]).getSceneGraphObject();
                if (sgo instanceof javax.media.j3d.Node) {
                    javax.media.j3d.Node child = (javax.media.j3d.Node) sgo;
                    // a node USEd again is drawn by a copy
                    group.addChild(child.getParent() == null ? child : child.cloneTree());
                }
            }
        }
    }

    javax.media.j3d.Group createGroup() {
        return new javax.media.j3d.Group();
    }

    public SceneGraphObject getSceneGraphObject() {
        return group;
    }
}
