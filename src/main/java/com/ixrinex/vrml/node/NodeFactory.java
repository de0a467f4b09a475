package com.ixrinex.vrml.node;

/**
 * Makes the node object for a node type read from a file; the browser hands one to the parser.
 */
public interface NodeFactory
{
    /**
     * @return a node of that type, or null to keep a plain Node
     */
    public Node createNode(String nodeType);
}
