package com.ixrinex.vrml.fields;

/**
 * An SFVec2f value: one child a number.
 */
public class SFVec2fValue extends SFFieldValue
{
}
