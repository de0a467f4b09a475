package com.ixrinex.vrml.fields;

/**
 * An MFVec2f value: one child a number.
 */
public class MFVec2fValue extends MFFieldValue
{
}
