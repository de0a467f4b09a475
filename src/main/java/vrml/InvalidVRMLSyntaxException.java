package vrml;

/**
 * Thrown when VRML text or a node's values break the VRML97 rules.
 */
public class InvalidVRMLSyntaxException extends RuntimeException
{
    public InvalidVRMLSyntaxException(String message)
    {
        super(message);
    }
}
