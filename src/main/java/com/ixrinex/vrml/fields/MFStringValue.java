package com.ixrinex.vrml.fields;

/**
 * An MFString value: one SFStringValue child a string.
 */
public class MFStringValue extends MFFieldValue
{
}
