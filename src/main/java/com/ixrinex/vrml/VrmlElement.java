package com.ixrinex.vrml;

import java.util.Vector;

/**
 * An element of the parse tree of a VRML file: the scene, a node, a field or a value.
 * An element knows the offset of its first token in the scene's TokenEnumerator.
 */
public class VrmlElement
{
    VrmlElement parent;
    protected Vector children = new Vector();
    int firstTokenOffset = -1;

    public Scene getScene()
    {
        return parent == null ? null : parent.getScene();
    }

    public VrmlElement getParent()
    {
        return parent;
    }

    public int numberChildren()
    {
        return children.size();
    }

    public VrmlElement getChildAt(int i)
    {
        return (VrmlElement) children.elementAt(i);
    }

    public void addChild(VrmlElement child)
    {
        child.parent = this;
        children.addElement(child);
    }

    public void setChildAt(VrmlElement child, int i)
    {
        child.parent = this;
        children.setElementAt(child, i);
    }

    public int getFirstTokenOffset()
    {
        return firstTokenOffset;
    }

    public void setFirstTokenOffset(int offset)
    {
        firstTokenOffset = offset;
    }

    /**
     * @return the text of a token of this element's scene
     */
    protected String getToken(int offset)
    {
        return getScene().getTokenEnumerator().toString(offset);
    }
}
