package com.ixrinex.vrml.fields;

import com.ixrinex.vrml.SingleTokenElement;
import com.ixrinex.vrml.node.Node;

import vrml.BaseNode;

/**
 * A field of a node: named by its first token, its child is its value.
 */
public class Field extends SingleTokenElement
{
    public FieldValue getFieldValue()
    {
        return numberChildren() == 0 ? null : (FieldValue) getChildAt(0);
    }

    /**
     * @return the nodes of an SFNode or MFNode value, through DEF and USE
     */
    public Node[] getNodeArray()
    {
        FieldValue value = getFieldValue();
        int n = value == null ? 0 : value.numberChildren();
        Node nodes[] = new Node[n];
        for (int i = 0; i < n; i++)
            nodes[i] = ((Node) value.getChildAt(i)).getNode();
        return nodes;
    }

    public BaseNode[] getBaseNodeArray()
    {
        Node nodes[] = getNodeArray();
        BaseNode baseNodes[] = new BaseNode[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            baseNodes[i] = nodes[i].getBaseNode();
        return baseNodes;
    }
}
