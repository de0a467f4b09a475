package com.ixrinex.vrml.fields;

/**
 * An SFBool value: TRUE or FALSE.
 */
public class SFBoolValue extends SFFieldValue
{
    public boolean getValue()
    {
        return "TRUE".equals(getName());
    }
}
