package com.ixrinex.vrml.fields;

/**
 * An SFImage value: width, height, components, then one number a pixel; one child a number.
 */
public class SFImageValue extends SFFieldValue
{
}
