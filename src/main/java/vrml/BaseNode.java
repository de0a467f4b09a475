package vrml;

import com.ixrinex.vrml.node.Node;

/**
 * A node as the VRML Java API hands it to scripts.
 */
public class BaseNode
{
    Node node;

    public BaseNode(Node node)
    {
        this.node = node;
    }

    public Node getNode()
    {
        return node;
    }
}
