package vrml.field;

import com.ixrinex.browser.vrml.node.RuntimeField;

import vrml.Field;

/**
 * Makes the VRML Java API field of a browser field.
 */
public class FieldFactory
{
    public static Field createField(RuntimeField field)
    {
        return new Field(field);
    }
}
