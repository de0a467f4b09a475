package com.ixrinex.vrml;

import static org.junit.Assert.*;

import com.ixrinex.browser.vrml.node.Appearance;
import com.ixrinex.browser.vrml.node.BrowserNodeFactory;
import com.ixrinex.browser.vrml.node.ElevationGrid;
import com.ixrinex.browser.vrml.node.IndexedFaceSet;
import com.ixrinex.browser.vrml.node.RealizableNode;
import com.ixrinex.browser.vrml.node.RuntimeField;
import com.ixrinex.browser.vrml.node.Shape;
import com.ixrinex.browser.vrml.node.Transform;
import com.ixrinex.browser.vrml.node.Viewpoint;
import com.ixrinex.vrml.fields.SFNodeValue;
import com.ixrinex.vrml.node.DEFUSENode;
import com.ixrinex.vrml.node.Node;

import java.io.File;
import java.io.FileWriter;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vrml.InvalidVRMLSyntaxException;

public class VrmlParserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Scene parse(String text) throws Exception
    {
        File f = folder.newFile();
        FileWriter w = new FileWriter(f);
        w.write("#VRML V2.0 utf8\n" + text);
        w.close();
        return VrmlParser.parse(f.getPath(), new BrowserNodeFactory());
    }

    static Node top(Scene scene, int i)
    {
        return (Node) scene.getChildAt(i);
    }

    @Test
    public void elevationGridHoldsTheFileValuesAndTheDefaults() throws Exception
    {
        // A grid of 3 × 2 posts, with heights and colours given row by row along x. Post k lies at
        // x = (k % 3) × 0.5 and z = (k / 3) × 2.
        Scene scene = parse("Shape { geometry ElevationGrid {\n"
            + "  xDimension 3 zDimension 2 xSpacing 0.5 zSpacing 2\n"
            + "  height [ 0 1 2, 3 4 5 ]\n"
            + "  color Color { color [ 1 0 0, 0 1 0, 0 0 1, 1 1 0, 1 0 1, 0 1 1 ] } } }");
        Shape shape = (Shape) top(scene, 0);
        shape.realize();
        ElevationGrid grid = (ElevationGrid) shape.geometry;
        assertEquals(3, grid.xDimension);
        assertEquals(2, grid.zDimension);
        assertEquals(0.5f, grid.xSpacing, 0f);
        assertEquals(2f, grid.zSpacing, 0f);
        // Fields the text leaves out take the VRML defaults: ccw, colorPerVertex and solid are
        // true, and creaseAngle is 0.
        assertTrue(grid.ccw);
        assertTrue(grid.colorPerVertex);
        assertTrue(grid.solid);
        assertEquals(0f, grid.creaseAngle, 0f);

        // the first quad's corners: heights and colours of posts 0, 3, 4, 1
        GeometryArray array = (GeometryArray) grid.getSceneGraphObject();
        Point3f p = new Point3f();
        Color3f c = new Color3f();
        array.getCoordinate(1, p);
        // Vertex 1 is post 3, the first of the second row: x = 0 × 0.5, height 3, z = 1 × 2.
        // Vertex 2 is post 4, one step along x at 0.5 with height 4.
        assertEquals(new Point3f(0f, 3f, 2f), p);
        array.getCoordinate(2, p);
        assertEquals(new Point3f(0.5f, 4f, 2f), p);
        array.getColor(1, c);
        // Post 3 takes the fourth colour of the list, 1 1 0.
        assertEquals(new Color3f(1f, 1f, 0f), c);
    }

    @Test
    public void defAndUseResolveToOneNode() throws Exception
    {
        Scene scene = parse("Shape { appearance Appearance { material DEF Paint Material { shininess 0.5 } } }\n"
            + "Shape { appearance Appearance { material USE Paint } }");
        Shape s1 = (Shape) top(scene, 0);
        Shape s2 = (Shape) top(scene, 1);
        s1.realize();
        s2.realize();
        Node m1 = ((Appearance) s1.appearance).material;
        // After realizing, both appearances hold the same Material object. The raw field value,
        // however, is a DEFUSENode wrapper: for USE it has isDEF false and the id "Paint", and it
        // reports the wrapped type "Material". The DEF'd Material's parent is likewise its DEF
        // wrapper.
        assertSame(m1, ((Appearance) s2.appearance).material);
        Node use = ((SFNodeValue) s2.appearance.getField("material").getFieldValue()).getNode();
        assertTrue(use instanceof DEFUSENode);
        assertFalse(((DEFUSENode) use).isDEF());
        assertEquals("Paint", ((DEFUSENode) use).getId());
        assertTrue(m1.getParent() instanceof DEFUSENode);
        assertEquals("Material", ((SFNodeValue) s2.appearance.getField("material").getFieldValue()).getNodeName());
    }

    @Test
    public void transformChildrenAreItsChildNodes() throws Exception
    {
        Scene scene = parse("Transform { translation 1 2 3 children [ Shape { appearance NULL } Transform { } ] }");
        Transform t = (Transform) top(scene, 0);
        t.realize();
        assertEquals(2, t.children.length);
        assertTrue(t.children[0] instanceof Shape);
        // An explicit "appearance NULL" leaves the field null rather than creating a default node.
        assertNull(((Shape) t.children[0]).appearance);
        assertTrue(t.children[1] instanceof Transform);
        // Reaching the Transform from one of its children takes three getParent calls, so code
        // that walks up the tree must pass two levels in between.
        assertSame(t.children[0].getParent().getParent().getParent(), t);
        assertArrayEquals(new float[] {1, 2, 3}, t.translation, 0f);
        // scale was not given and defaults to 1 1 1.
        assertArrayEquals(new float[] {1, 1, 1}, t.scale, 0f);
    }

    @Test
    public void valuesOfEveryKindParse() throws Exception
    {
        // The text mixes a comment, a PROTO and a ROUTE, none of which becomes a top-level child,
        // so only the Viewpoint, IndexedFaceSet and WorldInfo count. It also covers commas between
        // numbers, a float with a leading dot, escaped quotes, the hex integer 0x10 = 16, a single
        // value for a multi-value field, and NULL for a node field.
        Scene scene = parse("# a comment\nPROTO Ball [ field SFFloat r 1 ] { Shape { } }\n"
            + "Viewpoint { position 1, 2, 3 orientation 0 1 0 1.5 jump FALSE"
            + " fieldOfView .5 description \"say \\\"hi\\\"\" }\n"
            + "IndexedFaceSet { coordIndex [ 0 1 2 -1 ] colorIndex 7 }\n"
            + "WorldInfo { title \"t\" info [ \"a\" \"b\" ] size 0x10 scale 1 2 missing NULL }\n"
            + "ROUTE A.x TO B.y");
        assertEquals(3, scene.numberChildren());
        Viewpoint v = (Viewpoint) top(scene, 0);
        v.realize();
        assertArrayEquals(new float[] {1, 2, 3}, v.position, 0f);
        assertArrayEquals(new float[] {0, 1, 0, 1.5f}, v.orientation, 0f);
        assertFalse(v.jump);
        assertEquals(0.5f, v.fieldOfView, 0f);
        assertEquals("say \"hi\"", v.description);

        IndexedFaceSet faces = (IndexedFaceSet) top(scene, 1);
        faces.realize();
        assertArrayEquals(new int[] {0, 1, 2, -1}, faces.coordIndex);
        assertArrayEquals(new int[] {7}, faces.colorIndex);
        // convex was not given and defaults to true.
        assertTrue(faces.convex);

        Node info = top(scene, 2);
        assertEquals("t", RuntimeField.getRuntimeField(info, "title").getStringValue());
        assertArrayEquals(new String[] {"a", "b"}, RuntimeField.getRuntimeField(info, "info").getStringArray());
        assertEquals(16, RuntimeField.getRuntimeField(info, "size").getIntValue());
        assertArrayEquals(new float[] {1, 2}, RuntimeField.getRuntimeField(info, "scale").getFloatArray(), 0f);
        assertNull(((SFNodeValue) info.getField("missing").getFieldValue()).getNode());
    }

    @Test
    public void setFieldReplacesTheValueThatRuntimeFieldReads() throws Exception
    {
        Node info = top(parse("WorldInfo { values [ 1 2 ] }"), 0);
        RuntimeField values = RuntimeField.getRuntimeField(info, "values");
        // A string value is parsed again into ints, and the node still has exactly one child
        // afterwards.
        values.setValue("3 4 5");
        assertArrayEquals(new int[] {3, 4, 5}, values.getIntArray());
        assertEquals(1, info.numberChildren());
    }

    @Test
    public void runtimeFieldsReadEveryTupleAndTheLengthInForce() throws Exception
    {
        Node coord = top(parse("Coordinate { point [ 1 2 3, 4 5 6 ] }"), 0);
        RuntimeField point = RuntimeField.getRuntimeField(coord, "point");
        // Multi-value fields read flat: two 3-tuples give six floats, or six doubles.
        assertArrayEquals(new float[] {1, 2, 3, 4, 5, 6}, point.getFloatArray(), 0f);
        assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6}, point.getDoubleArray(), 0);

        Node faces = top(parse("IndexedFaceSet { coordIndex [ 0 1 2 -1 ] }"), 0);
        RuntimeField coordIndex = RuntimeField.getRuntimeField(faces, "coordIndex");
        coordIndex.setValue(new int[] {0, 1, 2});
        // The size is the length of the array last set, 3, not the 4 values parsed.
        assertEquals(3, coordIndex.getSize());
    }

    @Test
    public void malformedFilesSayWhatWasExpectedWhere() throws Exception
    {
        String[] bad = {"Shape {\n geometry Box { size 1 2 3 }\n", "Transform { translation 1 x 3 }",
            "Shape { appearance USE Nothing }", "Viewpoint { jump maybe }"};
        String[] said = {"line 3: expected '}'", "line 2: expected a number, found 'x'",
            "USE of 'Nothing'", "expected TRUE or FALSE"};
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                parse(bad[i]);
                fail(bad[i]);
            }
            catch (InvalidVRMLSyntaxException e)
            {
                // The message is passed as the assertion text, so a mismatch shows what the parser
                // actually said.
                assertTrue(e.getMessage(), e.getMessage().indexOf(said[i]) >= 0);
            }
        }
        File f = folder.newFile();
        try
        {
            // An empty file has no header line and is rejected with a message naming "#VRML V2.0".
            // A null factory is passed here.
            VrmlParser.parse(f.getPath(), null);
            fail();
        }
        catch (InvalidVRMLSyntaxException e)
        {
            assertTrue(e.getMessage().indexOf("#VRML V2.0") >= 0);
        }
    }
}
