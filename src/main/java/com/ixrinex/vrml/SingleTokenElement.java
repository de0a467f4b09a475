package com.ixrinex.vrml;

/**
 * An element named by its first token: a field, or a value that is one token.
 */
public class SingleTokenElement extends VrmlElement
{
    public String getName()
    {
        return getToken(getFirstTokenOffset());
    }
}
