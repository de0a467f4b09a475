package com.ixrinex.vrml.node;

/**
 * Thrown when a field given as text cannot be parsed for a node.
 */
public class InvalidFieldException extends Exception
{
    public InvalidFieldException(String message)
    {
        super(message);
    }
}
