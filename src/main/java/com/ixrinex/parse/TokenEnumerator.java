package com.ixrinex.parse;

import java.util.Vector;

/**
 * The tokens of a VRML text, in order. A token's offset is its index in the text's
 * token list. Commas and comments count as white space; a string token keeps its quotes.
 */
public class TokenEnumerator
{
    Vector tokens = new Vector();
    Vector lines = new Vector(); // line number of each token, for messages
    int lineNumber = 1;

    public TokenEnumerator(String text)
    {
        append(text);
    }

    /**
     * Adds the tokens of more text at the end.
     *
     * @return the offset of the first token added
     */
    public int append(String text)
    {
        int first = tokens.size();
        int len = text.length();
        int i = 0;
        while (i < len)
        {
            char c = text.charAt(i);
            int start = i;
            if (c == '\n')
            {
                lineNumber++;
                i++;
                continue;
            }
            if (Character.isWhitespace(c) || c == ',')
            {
                i++;
                continue;
            }
            if (c == '#')
            {
                while (i < len && text.charAt(i) != '\n')
                    i++;
                continue;
            }
            if (c == '"')
            {
                i++;
                while (i < len && text.charAt(i) != '"')
                {
                    if (text.charAt(i) == '\\')
                        i++;
                    else if (text.charAt(i) == '\n')
                        lineNumber++;
                    i++;
                }
                i++;
            }
            else if ("{}[]".indexOf(c) >= 0)
                i++;
            else
            {
                while (i < len && !Character.isWhitespace(text.charAt(i))
                  && ",#\"{}[]".indexOf(text.charAt(i)) < 0)
                    i++;
            }
            tokens.addElement(text.substring(start, Math.min(i, len)));
            lines.addElement(new Integer(lineNumber));
        }
        return first;
    }

    public int size()
    {
        return tokens.size();
    }

    public String toString(int offset)
    {
        if (offset < 0 || offset >= tokens.size())
            return null;
        return (String) tokens.elementAt(offset);
    }

    public int getLineNumber(int offset)
    {
        if (lines.size() == 0)
            return lineNumber;
        return ((Integer) lines.elementAt(Math.min(offset, lines.size() - 1))).intValue();
    }

    public boolean isNumber(int offset)
    {
        String s = toString(offset);
        if (s == null)
            return false;
        int i = 0;
        if (s.charAt(0) == '+' || s.charAt(0) == '-')
            i++;
        if (i < s.length() && s.charAt(i) == '.')
            i++;
        return i < s.length() && Character.isDigit(s.charAt(i));
    }

    public double getDouble(int offset)
    {
        String s = toString(offset);
        if (s.startsWith("0x") || s.startsWith("0X"))
            return Long.parseLong(s.substring(2), 16);
        return Double.parseDouble(s);
    }

    public float getFloat(int offset)
    {
        return (float) getDouble(offset);
    }

    public int getIntValue(int offset)
    {
        return (int) (long) getDouble(offset);
    }

    /**
     * @return the offset of the first number token at or after offset, -1 when none
     */
    public int getNextNumber(int offset)
    {
        for (int i = Math.max(offset, 0); i < tokens.size(); i++)
            if (isNumber(i))
                return i;
        return -1;
    }
}
