package com.ixrinex.vrml.fields;

/**
 * A single value: one token, or a tuple with one child a number.
 */
public class SFFieldValue extends FieldValue
{
}
