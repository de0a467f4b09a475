package com.ixrinex.vrml.fields;

/**
 * An SFTime value: one number token.
 */
public class SFTimeValue extends SFFieldValue
{
}
