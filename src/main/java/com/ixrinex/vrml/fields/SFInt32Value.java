package com.ixrinex.vrml.fields;

/**
 * An SFInt32 value: one number token.
 */
public class SFInt32Value extends SFFieldValue
{
}
