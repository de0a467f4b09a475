package com.ixrinex.vrml.fields;

/**
 * An MFNode value: its children are the nodes.
 */
public class MFNodeValue extends MFFieldValue
{
}
