package com.ixrinex.vrml.fields;

/**
 * An MFColor value: one child a number.
 */
public class MFColorValue extends MFFieldValue
{
}
