package com.ixrinex.vrml.fields;

import java.awt.Color;

/**
 * An SFColor value: red, green and blue, one child a number.
 */
public class SFColorValue extends SFFieldValue
{
    public Color getColor()
    {
        float rgb[] = new float[3];
        for (int i = 0; i < 3; i++)
            rgb[i] = getScene().getTokenEnumerator().getFloat(getChildAt(i).getFirstTokenOffset());
        return new Color(rgb[0], rgb[1], rgb[2]);
    }
}
