package com.ixrinex.vrml.fields;

/**
 * A multiple value: it starts at its '[' (or at its single value) and has one child a raw value,
 * a number, a string or a node.
 */
public class MFFieldValue extends FieldValue
{
    public int getRawValueCount()
    {
        return numberChildren();
    }

    public int numberValues()
    {
        return numberChildren();
    }

    public FieldValue getFieldValueAt(int i)
    {
        return (FieldValue) getChildAt(i);
    }
}
