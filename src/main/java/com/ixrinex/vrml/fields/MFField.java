package com.ixrinex.vrml.fields;

/**
 * A field that holds an MF value.
 */
public class MFField extends Field
{
}
