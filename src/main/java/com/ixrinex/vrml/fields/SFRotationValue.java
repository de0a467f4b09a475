package com.ixrinex.vrml.fields;

/**
 * An SFRotation value: axis and angle, one child a number.
 */
public class SFRotationValue extends SFFieldValue
{
}
