package com.ixrinex.vrml.fields;

import com.ixrinex.vrml.SingleTokenElement;

/**
 * The value of a field, starting at its first token.
 */
public class FieldValue extends SingleTokenElement
{
}
