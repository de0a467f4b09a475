/*
 * Holds the VRML97 field type codes and a table of node types with their fields, which the static
 * initializer parses once into descriptors: a Hashtable from node type name to a Hashtable from
 * field name to FieldDescriptor. getFieldDescriptor and isKnownNode read that table; getFieldType
 * maps a type name to its code and isMF picks out the multiple-value types.
 */
package com.ixrinex.vrml.grammar;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The VRML97 field types, and the fields with their defaults of the node types the browser builds.
 */
public class VRML97
{
    /**
     * Each code equals the index of its name in typeNames, which getFieldType relies on; 0 is kept
     * for an unknown name.
     */
    public static final int SFBool = 1;
    public static final int SFColor = 2;
    public static final int SFFloat = 3;
    public static final int SFImage = 4;
    public static final int SFInt32 = 5;
    public static final int SFNode = 6;
    public static final int SFRotation = 7;
    public static final int SFString = 8;
    public static final int SFTime = 9;
    public static final int SFVec2f = 10;
    public static final int SFVec3f = 11;
    public static final int MFColor = 12;
    public static final int MFFloat = 13;
    public static final int MFInt32 = 14;
    public static final int MFNode = 15;
    public static final int MFRotation = 16;
    public static final int MFString = 17;
    public static final int MFTime = 18;
    public static final int MFVec2f = 19;
    public static final int MFVec3f = 20;

    /**
     * Index 0 is null and getFieldType starts at 1, so the array lines up with the codes 1 to 20.
     */
    static final String typeNames[] = {null, "SFBool", "SFColor", "SFFloat", "SFImage", "SFInt32",
        "SFNode", "SFRotation", "SFString", "SFTime", "SFVec2f", "SFVec3f", "MFColor", "MFFloat",
        "MFInt32", "MFNode", "MFRotation", "MFString", "MFTime", "MFVec2f", "MFVec3f"};

    /**
     * Shared by the Transform and Group rows, which both list bboxCenter and bboxSize.
     */
    static final String bbox[] = {"bboxCenter SFVec3f 0 0 0", "bboxSize SFVec3f -1 -1 -1"};

    /* Each node type, then its fields as: name type default */
    static final String nodes[][] = {
        {"Shape", "appearance SFNode NULL", "geometry SFNode NULL"},
        {"Appearance", "material SFNode NULL", "texture SFNode NULL", "textureTransform SFNode NULL"},
        {"Material", "ambientIntensity SFFloat 0.2", "diffuseColor SFColor 0.8 0.8 0.8",
            "emissiveColor SFColor 0 0 0", "shininess SFFloat 0.2", "specularColor SFColor 0 0 0",
            "transparency SFFloat 0"},
        {"Transform", "center SFVec3f 0 0 0", "children MFNode NULL", "rotation SFRotation 0 0 1 0",
            "scale SFVec3f 1 1 1", "scaleOrientation SFRotation 0 0 1 0", "translation SFVec3f 0 0 0",
            bbox[0], bbox[1]},
        {"Group", "children MFNode NULL", bbox[0], bbox[1]},
        {"SpotLight", "ambientIntensity SFFloat 0", "attenuation SFVec3f 1 0 0",
            "beamWidth SFFloat 1.570796", "color SFColor 1 1 1", "cutOffAngle SFFloat 0.785398",
            "direction SFVec3f 0 0 -1", "intensity SFFloat 1", "location SFVec3f 0 0 0",
            "on SFBool TRUE", "radius SFFloat 100"},
        {"Viewpoint", "fieldOfView SFFloat 0.785398", "jump SFBool TRUE",
            "orientation SFRotation 0 0 1 0", "position SFVec3f 0 0 10", "description SFString"},
        {"ElevationGrid", "color SFNode NULL", "normal SFNode NULL", "texCoord SFNode NULL",
            "height MFFloat", "ccw SFBool TRUE", "colorPerVertex SFBool TRUE", "creaseAngle SFFloat 0",
            "normalPerVertex SFBool TRUE", "solid SFBool TRUE", "xDimension SFInt32 0",
            "xSpacing SFFloat 1.0", "zDimension SFInt32 0", "zSpacing SFFloat 1.0"},
        {"Color", "color MFColor"},
        {"Normal", "vector MFVec3f"},
        {"TextureCoordinate", "point MFVec2f"},
        {"Coordinate", "point MFVec3f"},
        {"IndexedFaceSet", "color SFNode NULL", "coord SFNode NULL", "normal SFNode NULL",
            "texCoord SFNode NULL", "ccw SFBool TRUE", "colorIndex MFInt32", "colorPerVertex SFBool TRUE",
            "convex SFBool TRUE", "coordIndex MFInt32", "creaseAngle SFFloat 0", "normalIndex MFInt32",
            "normalPerVertex SFBool TRUE", "solid SFBool TRUE", "texCoordIndex MFInt32"},
        {"IndexedLineSet", "color SFNode NULL", "coord SFNode NULL", "colorIndex MFInt32",
            "colorPerVertex SFBool TRUE", "coordIndex MFInt32"},
        {"PointSet", "color SFNode NULL", "coord SFNode NULL"}
    };

    static Hashtable descriptors = new Hashtable();

    static {
        for (int i = 0; i < nodes.length; i++)
        {
            Hashtable fields = new Hashtable();
            for (int j = 1; j < nodes[i].length; j++)
            {
                StringTokenizer st = new StringTokenizer(nodes[i][j]);
                String name = st.nextToken();
                // An unknown type name gives 0 here, and the field is still stored with it.
                int type = getFieldType(st.nextToken());
                // nextToken with an empty delimiter set returns the rest of the line, so a default
                // of several numbers stays whole: diffuseColor SFColor 0.8 0.8 0.8 stores 0.8 0.8
                // 0.8. A field with no default, such as height MFFloat, stores the empty string.
                String value = st.hasMoreTokens() ? st.nextToken("").trim() : "";
                fields.put(name, new FieldDescriptor(type, value));
            }
            // Keyed by the first element of each row, the node type name.
            descriptors.put(nodes[i][0], fields);
        }
    }

    /**
     * @return the field's descriptor, or null for a node type or field that is not here
     */
    public static FieldDescriptor getFieldDescriptor(String node, String field)
    {
        // An unknown node type returns null before any field is looked up.
        Hashtable fields = (Hashtable) descriptors.get(node);
        if (fields == null)
            return null;
        return (FieldDescriptor) fields.get(field);
    }

    /**
     * @return true for the node types whose fields are here
     */
    public static boolean isKnownNode(String node)
    {
        return descriptors.get(node) != null;
    }

    public static int getFieldType(String typeName)
    {
        // A linear search from 1; a null typeName gives 0, since equals(null) is false.
        for (int i = 1; i < typeNames.length; i++)
            if (typeNames[i].equals(typeName))
                return i;
        return 0;
    }

    public static boolean isMF(int type)
    {
        // Relies on every MF code coming after every SF code, MFColor 12 to MFVec3f 20; the
        // unknown type 0 counts as single.
        return type >= MFColor;
    }
}
