package com.ixrinex.vrml.fields;

/**
 * An SFString value: one quoted token.
 */
public class SFStringValue extends SFFieldValue
{
    /**
     * @return the string without its quotes and escapes
     */
    public String getStringValue()
    {
        String s = getName();
        StringBuffer b = new StringBuffer();
        for (int i = 1; i < s.length() - 1; i++)
        {
            if (s.charAt(i) == '\\')
                i++;
            b.append(s.charAt(i));
        }
        return b.toString();
    }
}
