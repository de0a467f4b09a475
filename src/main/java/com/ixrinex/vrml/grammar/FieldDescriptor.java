package com.ixrinex.vrml.grammar;

/**
 * The type and default value of a field of a VRML97 node.
 */
public class FieldDescriptor
{
    int fieldType;
    String defaultValue;

    public FieldDescriptor(int fieldType, String defaultValue)
    {
        this.fieldType = fieldType;
        this.defaultValue = defaultValue;
    }

    public int getFieldType()
    {
        return fieldType;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }
}
