package com.ixrinex.vrml.node;

import com.ixrinex.vrml.Scene;
import com.ixrinex.vrml.VrmlElement;
import com.ixrinex.vrml.VrmlParser;
import com.ixrinex.vrml.fields.Field;

import vrml.BaseNode;
import vrml.InvalidVRMLSyntaxException;

/**
 * A node of a VRML file: its first token is its type name and its children are its fields.
 */
public class Node extends VrmlElement
{
    BaseNode baseNode;

    /**
     * @return the type name as the file writes it; a node made outside a file gives its class's name
     */
    public String getNodeName()
    {
        if (getScene() == null)
            return getClass().getSimpleName();
        return getToken(getFirstTokenOffset());
    }

    public Field getField(String name)
    {
        for (int i = 0; i < numberChildren(); i++)
        {
            Field f = (Field) getChildAt(i);
            if (name.equals(f.getName()))
                return f;
        }
        return null;
    }

    /**
     * Replaces a field, or adds it, from its text: "name value".
     */
    public void setField(String text)
        throws InvalidFieldException
    {
        Scene scene = getScene();
        try
        {
            int offset = scene.getTokenEnumerator().append(text);
            Field f = new VrmlParser(scene, offset).parseField(this);
            Field old = getField(scene.getTokenEnumerator().toString(offset));
            if (old != null)
                setChildAt(f, children.indexOf(old));
            else
                addChild(f);
        }
        catch (InvalidVRMLSyntaxException e)
        {
            throw new InvalidFieldException(e.getMessage());
        }
    }

    public boolean isDEForUSE()
    {
        return false;
    }

    /**
     * @return the node itself; a DEF or USE gives the node it names
     */
    public Node getNode()
    {
        return this;
    }

    public BaseNode getBaseNode()
    {
        if (baseNode == null)
            baseNode = new BaseNode(this);
        return baseNode;
    }
}
