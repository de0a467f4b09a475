package com.ixrinex.vrml.fields;

/**
 * An MFRotation value: one child a number.
 */
public class MFRotationValue extends MFFieldValue
{
}
