package com.ixrinex.vrml.fields;

/**
 * An SFFloat value: one number token.
 */
public class SFFloatValue extends SFFieldValue
{
}
