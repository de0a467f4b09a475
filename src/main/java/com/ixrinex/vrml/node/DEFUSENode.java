package com.ixrinex.vrml.node;

/**
 * "DEF name node", whose child is the node, or "USE name", which stands for the node DEF'd with that name.
 */
public class DEFUSENode extends Node
{
    DEFUSENode definition;

    /**
     * @param definition the DEF that a USE names, or null for a DEF
     */
    public DEFUSENode(DEFUSENode definition)
    {
        this.definition = definition;
    }

    public String getId()
    {
        return getToken(getFirstTokenOffset() + 1);
    }

    public boolean isDEF()
    {
        return definition == null;
    }

    public boolean isDEForUSE()
    {
        return true;
    }

    public Node getNode()
    {
        if (definition != null)
            return definition.getNode();
        return numberChildren() == 0 ? null : (Node) getChildAt(0);
    }
}
