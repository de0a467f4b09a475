package com.ixrinex.vrml.fields;

/**
 * An SFVec3f value: one child a number.
 */
public class SFVec3fValue extends SFFieldValue
{
}
