package com.ixrinex.vrml.fields;

/**
 * An MFInt32 value: one child a number.
 */
public class MFInt32Value extends MFFieldValue
{
}
