package vrml;

/**
 * A field as the VRML Java API hands it to scripts: it reads and writes the browser's field.
 */
public class Field
{
    protected Object browserField;

    public Field(Object browserField)
    {
        this.browserField = browserField;
    }
}
