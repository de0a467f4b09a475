package com.ixrinex.browser.vrml.node;

import com.ixrinex.vrml.grammar.VRML97;
import com.ixrinex.vrml.node.Node;
import com.ixrinex.vrml.node.NodeFactory;

/**
 * Makes the browser's node classes, of this package, for the node types that the browser builds.
 */
public class BrowserNodeFactory implements NodeFactory {

    public Node createNode(String nodeType) {
        if (!VRML97.isKnownNode(nodeType)) {
            return null;
        }
        try {
            return (Node) Class.forName("com.ixrinex.browser.vrml.node." + nodeType).newInstance();
        }
        catch (Exception e) {
            return null;
        }
    }
}
