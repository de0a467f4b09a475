/*
 * Turns VRML97 text into a Scene tree by recursive descent over the scene's token list. parse
 * reads the whole source into memory, decodes it as UTF-8 and checks the header. Then one parser's
 * cursor pos moves through the tokens: parseNode calls parseField, which calls parseValue, which
 * calls parseNode again for node values. Elements keep only the offset of their first token, so
 * their text stays in the TokenEnumerator. The DEF table lives in the parser, so a USE only finds
 * DEFs read earlier by the same parser.
 */
package com.ixrinex.vrml;

import com.ixrinex.parse.TokenEnumerator;
import com.ixrinex.vrml.fields.*;
import com.ixrinex.vrml.grammar.FieldDescriptor;
import com.ixrinex.vrml.grammar.VRML97;
import com.ixrinex.vrml.node.DEFUSENode;
import com.ixrinex.vrml.node.Node;
import com.ixrinex.vrml.node.NodeFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import vrml.InvalidVRMLSyntaxException;

/**
 * Reads VRML97 text into a Scene. ROUTE, PROTO and EXTERNPROTO statements are passed over.
 */
public class VrmlParser
{
    Scene scene;
    TokenEnumerator tokens;
    int pos;
    /**
     * Maps a DEF name to its DEFUSENode; a later DEF of the same name replaces the entry for the
     * USEs after it.
     */
    Hashtable defs = new Hashtable();

    /**
     * offset is the token index parsing starts at.
     */
    public VrmlParser(Scene scene, int offset)
    {
        this.scene = scene;
        tokens = scene.getTokenEnumerator();
        pos = offset;
    }

    /**
     * Parses a file, given as a path or a URL.
     *
     * @param factory makes the nodes of the types it knows
     */
    public static Scene parse(String name, NodeFactory factory)
        throws IOException
    {
        // A name with "://" after its first character, or starting "file:", is opened as a URL;
        // anything else, such as a plain path, as a file.
        InputStream in = name.indexOf("://") > 0 || name.startsWith("file:")
            ? new URL(name).openStream() : new FileInputStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte buffer[] = new byte[8192];
        int n;
        try
        {
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
        }
        finally
        {
            in.close();
        }
        // The header line starts with '#', so the tokenizer treats it as a comment and it yields
        // no token.
        String text = bytes.toString("UTF-8");
        if (!text.startsWith("#VRML V2.0"))
            throw new InvalidVRMLSyntaxException(name + ": expected the header #VRML V2.0 utf8");
        Scene scene = new Scene(new TokenEnumerator(text), factory);
        VrmlParser parser = new VrmlParser(scene, 0);
        // Each pass either passes over a statement or parses a node, and parseNode throws on
        // anything else, so the loop always advances or ends.
        while (parser.pos < parser.tokens.size())
        {
            if (!parser.skipStatement())
                scene.addChild(parser.parseNode());
        }
        return scene;
    }

    String peek(int ahead)
    {
        // Past the end this gives "", so comparisons never meet null; callers test pos against
        // size() to detect the end.
        String t = tokens.toString(pos + ahead);
        return t == null ? "" : t;
    }

    InvalidVRMLSyntaxException expected(String what)
    {
        // The line number is that of the current token, or of the last token once pos is past the
        // end.
        String found = pos < tokens.size() ? "'" + peek(0) + "'" : "the end of the file";
        return new InvalidVRMLSyntaxException("line " + tokens.getLineNumber(pos) + ": expected "
            + what + ", found " + found);
    }

    void expect(String token)
    {
        if (!peek(0).equals(token))
            throw expected("'" + token + "'");
        pos++;
    }

    /** Passes over a bracketed block, from its opening token. */
    void skipBlock(String open, String close)
    {
        expect(open);
        // pos advances after every token, the matching close included, so it ends one past that
        // close: for "[ a [ b ] ]" the depth goes 1, 2, 1, 0.
        for (int depth = 1; depth > 0; pos++)
        {
            if (pos >= tokens.size())
                throw expected("'" + close + "'");
            if (peek(0).equals(open))
                depth++;
            else if (peek(0).equals(close))
                depth--;
        }
    }

    /** Passes over a ROUTE, PROTO or EXTERNPROTO statement; false for anything else. */
    boolean skipStatement()
    {
        String t = peek(0);
        if (t.equals("ROUTE"))
        {
            // The tokenizer keeps "a.b" as one token, so ROUTE a.b TO c.d is four tokens: this
            // skips ROUTE and the source, checks TO, and then skips the target.
            pos += 2;
            expect("TO");
            pos++;
        }
        else if (t.equals("PROTO") || t.equals("EXTERNPROTO"))
        {
            // Skips the keyword and the name, then the interface list; a PROTO then has a body,
            // and an EXTERNPROTO a URL list or one string.
            pos += 2;
            skipBlock("[", "]");
            if (t.equals("PROTO"))
                skipBlock("{", "}");
            else if (peek(0).equals("["))
                skipBlock("[", "]");
            else
                pos++;
        }
        else
            return false;
        return true;
    }

    /** node ::= DEF name node | USE name | type { fields } */
    public Node parseNode()
    {
        int start = pos;
        String t = peek(0);
        Node node;
        if (t.equals("DEF") || t.equals("USE"))
        {
            String id = peek(1);
            pos += 2;
            if (t.equals("DEF"))
            {
                node = new DEFUSENode(null);
                // Registered before its node is parsed, so a USE inside the DEF's own node finds
                // it.
                defs.put(id, node);
                node.addChild(parseNode());
            }
            else
            {
                DEFUSENode def = (DEFUSENode) defs.get(id);
                if (def == null)
                    throw new InvalidVRMLSyntaxException("line " + tokens.getLineNumber(start)
                        + ": USE of '" + id + "', which no DEF names");
                // The USE parses nothing; it holds a new DEFUSENode made from the DEF's node.
                node = new DEFUSENode(def);
            }
        }
        else
        {
            // A node type must start with a letter and be followed by "{".
            if (!Character.isLetter(t.length() > 0 ? t.charAt(0) : ' ') || !peek(1).equals("{"))
                throw expected("a node");
            node = scene.getNodeFactory() == null ? null : scene.getNodeFactory().createNode(t);
            // A missing factory, or a type the factory does not know, still parses as a plain
            // Node.
            if (node == null)
                node = new Node();
            // Set before the fields because parseField reads the node's type name from this
            // offset.
            node.setFirstTokenOffset(start);
            pos += 2;
            while (!peek(0).equals("}"))
            {
                if (pos >= tokens.size())
                    throw expected("'}'");
                // A ROUTE or PROTO inside a node body is passed over like one at the top level.
                if (!skipStatement())
                    node.addChild(parseField(node));
            }
            pos++;
        }
        // For DEF and USE this is the offset of the DEF or USE keyword.
        node.setFirstTokenOffset(start);
        return node;
    }

    /** field ::= name value, the value's type from VRML97 or from its look. */
    public Field parseField(Node node)
    {
        int start = pos;
        String name = peek(0);
        if (!Character.isLetter(name.length() > 0 ? name.charAt(0) : ' '))
            throw expected("a field name");
        pos++;
        FieldDescriptor fd = VRML97.getFieldDescriptor(tokens.toString(node.getFirstTokenOffset()), name);
        // Fields that VRML97 does not describe for this node type get a type guessed from how
        // their value looks.
        int type = fd != null ? fd.getFieldType() : guessType();
        Field field = VRML97.isMF(type) ? new MFField() : new Field();
        field.setFirstTokenOffset(start);
        field.addChild(parseValue(type));
        return field;
    }

    int guessType()
    {
        String t = peek(0);
        if (t.equals("["))
        {
            // "[" followed by a string makes MFString and by a number MFFloat; anything else, "[
            // ]" included, makes MFNode.
            String t1 = peek(1);
            if (t1.startsWith("\""))
                return VRML97.MFString;
            return tokens.isNumber(pos + 1) ? VRML97.MFFloat : VRML97.MFNode;
        }
        if (t.startsWith("\""))
            return VRML97.SFString;
        if (t.equals("TRUE") || t.equals("FALSE"))
            return VRML97.SFBool;
        if (tokens.isNumber(pos))
        {
            int n = 0;
            // Counts the numbers in a row. Since the next field name starts with a letter, the
            // count stops at the value's end: "1 0 0 1.57" gives 4, an SFRotation. A colour
            // guesses as SFVec3f, which also reads 3 numbers.
            while (tokens.isNumber(pos + n))
                n++;
            int sf[] = {VRML97.SFFloat, VRML97.SFVec2f, VRML97.SFVec3f, VRML97.SFRotation};
            return n <= 4 ? sf[n - 1] : VRML97.SFImage;
        }
        // Anything else, such as a node type name or NULL, is read as a node value.
        return VRML97.SFNode;
    }

    FieldValue newValue(int type)
    {
        switch (type)
        {
            case VRML97.SFBool: return new SFBoolValue();
            case VRML97.SFColor: return new SFColorValue();
            case VRML97.SFFloat: return new SFFloatValue();
            case VRML97.SFImage: return new SFImageValue();
            case VRML97.SFInt32: return new SFInt32Value();
            case VRML97.SFNode: return new SFNodeValue();
            case VRML97.SFRotation: return new SFRotationValue();
            case VRML97.SFString: return new SFStringValue();
            case VRML97.SFTime: return new SFTimeValue();
            case VRML97.SFVec2f: return new SFVec2fValue();
            case VRML97.SFVec3f: return new SFVec3fValue();
            case VRML97.MFColor: return new MFColorValue();
            case VRML97.MFInt32: return new MFInt32Value();
            case VRML97.MFNode: return new MFNodeValue();
            case VRML97.MFRotation: return new MFRotationValue();
            case VRML97.MFString: return new MFStringValue();
            case VRML97.MFVec2f: return new MFVec2fValue();
            case VRML97.MFVec3f: return new MFVec3fValue();
            default: return new MFFloatValue();  // MFFloat and MFTime
        }
    }

    /** The type of one raw value of an MF type. */
    static int rawType(int type)
    {
        // Vector, colour and rotation types fall through to SFFloat, so an MFVec3f of "[0 0 0, 1 1
        // 1]" holds six single-number children, not two triples.
        if (type == VRML97.MFNode)
            return VRML97.SFNode;
        if (type == VRML97.MFString)
            return VRML97.SFString;
        if (type == VRML97.MFInt32)
            return VRML97.SFInt32;
        if (type == VRML97.MFTime)
            return VRML97.SFTime;
        return VRML97.SFFloat;
    }

    static int dimension(int type)
    {
        switch (type)
        {
            case VRML97.SFVec2f: case VRML97.MFVec2f: return 2;
            case VRML97.SFColor: case VRML97.SFVec3f: case VRML97.MFColor: case VRML97.MFVec3f: return 3;
            case VRML97.SFRotation: case VRML97.MFRotation: return 4;
            default: return 1;
        }
    }

    FieldValue parseValue(int type)
    {
        FieldValue value = newValue(type);
        // Set before any token is consumed, so the value's offset is that of its first token or
        // its "[".
        value.setFirstTokenOffset(pos);
        if (VRML97.isMF(type))
        {
            int raw = rawType(type);
            if (peek(0).equals("["))
            {
                pos++;
                while (!peek(0).equals("]"))
                {
                    if (pos >= tokens.size())
                        throw expected("']'");
                    addRawValue(value, raw);
                }
                pos++;
            }
            else
            {
                // An MF value without brackets is one value of dimension(type) raw items: three
                // numbers for MFVec3f, one string for MFString.
                for (int i = 0; i < dimension(type); i++)
                    addRawValue(value, raw);
            }
        }
        else if (type == VRML97.SFNode)
        {
            // NULL is consumed and leaves the value with no child.
            if (peek(0).equals("NULL"))
                pos++;
            else
                value.addChild(parseNode());
        }
        else if (type == VRML97.SFBool)
        {
            if (!peek(0).equals("TRUE") && !peek(0).equals("FALSE"))
                throw expected("TRUE or FALSE");
            // Only checked and consumed; the text stays in the token list at the value's offset.
            pos++;
        }
        else if (type == VRML97.SFString)
        {
            if (!peek(0).startsWith("\""))
                throw expected("a string");
            pos++;
        }
        else
        {
            int n = dimension(type);
            if (type == VRML97.SFImage)
                n = tokens.isNumber(pos + 2) ? 3 + tokens.getIntValue(pos) * tokens.getIntValue(pos + 1) : 3;
            // A single number is only consumed and is found through the value's own offset;
            // several numbers each become an SFFloatValue child.
            if (n == 1)
                readNumber();
            else
                for (int i = 0; i < n; i++)
                {
                    FieldValue number = new SFFloatValue();
                    number.setFirstTokenOffset(readNumber());
                    value.addChild(number);
                }
        }
        return value;
    }

    void addRawValue(FieldValue mfValue, int rawType)
    {
        // A node item becomes a Node child, not an SFNodeValue; strings go through parseValue,
        // which checks the quote.
        if (rawType == VRML97.SFNode)
            mfValue.addChild(parseNode());
        else if (rawType != VRML97.SFString && !tokens.isNumber(pos))
            throw expected("a number");
        else
            mfValue.addChild(parseValue(rawType));
    }

    int readNumber()
    {
        if (!tokens.isNumber(pos))
            throw expected("a number");
        // Returns the offset of the number consumed, then moves past it.
        return pos++;
    }
}
