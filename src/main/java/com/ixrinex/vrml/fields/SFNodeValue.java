package com.ixrinex.vrml.fields;

import com.ixrinex.vrml.node.Node;

/**
 * An SFNode value: its child is the node as it stands in the file, or none for NULL.
 */
public class SFNodeValue extends SFFieldValue
{
    public Node getNode()
    {
        return numberChildren() == 0 ? null : (Node) getChildAt(0);
    }

    /**
     * @return the type of the node, through DEF and USE, or null for NULL
     */
    public String getNodeName()
    {
        Node n = getNode();
        if (n == null || n.getNode() == null)
            return null;
        return n.getNode().getNodeName();
    }
}
