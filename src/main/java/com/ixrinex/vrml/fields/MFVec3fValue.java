package com.ixrinex.vrml.fields;

/**
 * An MFVec3f value: one child a number.
 */
public class MFVec3fValue extends MFFieldValue
{
}
