/*
 * The root of a parse tree, holding what all its elements share: the file's token list, a table of
 * runtime fields and the node factory.
 */
package com.ixrinex.vrml;

import com.ixrinex.parse.TokenEnumerator;
import com.ixrinex.vrml.node.NodeFactory;

import java.util.Hashtable;

/**
 * The root of a parsed VRML file: its children are the file's top-level nodes.
 */
public class Scene extends VrmlElement
{
    TokenEnumerator tokenEnumerator;
    Hashtable runtimeFieldTable = new Hashtable();
    NodeFactory nodeFactory;

    public Scene(TokenEnumerator tokens, NodeFactory factory)
    {
        tokenEnumerator = tokens;
        nodeFactory = factory;
        // The scene starts at the first token of the file.
        firstTokenOffset = 0;
    }

    /**
     * Ends the parent chain that VrmlElement.getScene walks, so every element under this scene
     * finds it.
     */
    public Scene getScene()
    {
        return this;
    }

    public TokenEnumerator getTokenEnumerator()
    {
        return tokenEnumerator;
    }

    public Hashtable getRuntimeFieldTable()
    {
        return runtimeFieldTable;
    }

    public NodeFactory getNodeFactory()
    {
        return nodeFactory;
    }
}
