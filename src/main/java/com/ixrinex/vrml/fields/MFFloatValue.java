package com.ixrinex.vrml.fields;

/**
 * An MFFloat value: one child a number.
 */
public class MFFloatValue extends MFFieldValue
{
}
