/*
 * Gives one read and write view of a named field on a scene node. Values come from up to three
 * sources, tried in this order: a public Java field of the node's class found by reflection, the
 * field parsed from the node's description (read through the scene's token stream), and the VRML97
 * grammar's default value string. Getters swallow reflection errors and fall through to the next
 * source. getRuntimeField caches one instance per node-and-field key. reset seeds the reflected
 * field from the parsed or default value, and propagateValue forwards values along links added by
 * connectToField, once per event time.
 */
package com.ixrinex.browser.vrml.node;

import com.ixrinex.browser.VrmlPlayer;
import com.ixrinex.parse.TokenEnumerator;
import com.ixrinex.vrml.Scene;
import com.ixrinex.vrml.VrmlElement;
import com.ixrinex.vrml.fields.FieldValue;
import com.ixrinex.vrml.fields.MFColorValue;
import com.ixrinex.vrml.fields.MFField;
import com.ixrinex.vrml.fields.MFFieldValue;
import com.ixrinex.vrml.fields.MFFloatValue;
import com.ixrinex.vrml.fields.MFInt32Value;
import com.ixrinex.vrml.fields.MFNodeValue;
import com.ixrinex.vrml.fields.MFRotationValue;
import com.ixrinex.vrml.fields.MFStringValue;
import com.ixrinex.vrml.fields.MFVec2fValue;
import com.ixrinex.vrml.fields.MFVec3fValue;
import com.ixrinex.vrml.fields.SFBoolValue;
import com.ixrinex.vrml.fields.SFColorValue;
import com.ixrinex.vrml.fields.SFFieldValue;
import com.ixrinex.vrml.fields.SFFloatValue;
import com.ixrinex.vrml.fields.SFImageValue;
import com.ixrinex.vrml.fields.SFInt32Value;
import com.ixrinex.vrml.fields.SFNodeValue;
import com.ixrinex.vrml.fields.SFRotationValue;
import com.ixrinex.vrml.fields.SFStringValue;
import com.ixrinex.vrml.fields.SFTimeValue;
import com.ixrinex.vrml.fields.SFVec2fValue;
import com.ixrinex.vrml.fields.SFVec3fValue;
import com.ixrinex.vrml.grammar.FieldDescriptor;
import com.ixrinex.vrml.grammar.VRML97;
import com.ixrinex.vrml.node.InvalidFieldException;
import com.ixrinex.vrml.node.Node;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import vrml.BaseNode;
import vrml.field.FieldFactory;

public class RuntimeField
{
    /**
     * Public field of the node's class whose name equals name, found in the constructor. When set,
     * it is tried first by every getter and by setValue.
     */
    Field runtimeField = null;

    /**
     * Parsed field taken from the node. Its numbers are read on demand by token offset through the
     * scene's TokenEnumerator.
     */
    com.ixrinex.vrml.fields.Field staticField = null;

    /**
     * Grammar entry for this node type and field name. Its default value string is the last
     * fallback in most getters.
     */
    FieldDescriptor defaultField = null;

    Node node;

    String name;

    /**
     * Splitting default strings on these characters gives the same number tokens for "0 0 1",
     * "0,0,1" and "[ 0 0 1 ]".
     */
    static final String delim = "\t\n\r ,[]";

    /**
     * Fields fed by propagateValue. The vector is created on the first connection and never holds
     * the same field twice.
     */
    Vector connections = null;

    /**
     * Cache used by getRuntimeField for nodes that have no scene.
     */
    private static Hashtable globalFields = new Hashtable();

    /**
     * Made on first use by getVrmlField and reused after that.
     */
    private vrml.Field vrmlField = null;

    /**
     * Event time of the last forward to connections. It stops a route cycle from forwarding twice
     * within one event.
     */
    private transient double lastUpdate = 0.0;

    /**
     * With a node, the three sources are looked up from that node. With a null node, only the
     * public fields of this object's own runtime class are searched, so both the parsed field and
     * the default stay null.
     */
    protected RuntimeField(Node n, String name)
    {
	boolean debug = false;
	node = n;
	this.name = name;
	Field fields[] = null;

	if (n != null)
	    {
	staticField = n.getField(name);
		if (debug && staticField!=null)
		    System.out.println("Node " + n.getNodeName() +
					" has field " + name);
		defaultField = VRML97.getFieldDescriptor(n.getNodeName(),
							 name);
		// getFields returns only public fields, inherited ones included, so a non-public field
		// with the right name is never bound.
		fields = n.getClass().getFields();
	    }
	else
	    {
	staticField = null;
	defaultField = null;
	fields = this.getClass().getFields();
	    }

	if (debug)
	    System.out.print("RuntimeField for node " + node.getNodeName() +
			     ".....checking for field " + name);

	int i;
	for (i=0; i<fields.length; i++)
	    {
		if (!name.equals(fields[i].getName()))
		    continue;

		if (debug)
		    System.out.print("     >>-- FOUND ---<<");

		// Only the first field with a matching name is used. reset runs at once so the Java field
		// starts out holding the parsed or default value instead of whatever it was initialised
		// to.
		runtimeField = fields[i];
		reset();
		break;
	    }

	if (debug)
	    {
		if (i==fields.length)
		    System.out.print(" <<>>-- NOT found ---<<>>");
		System.out.println("       ...done");
	    }
    }

    protected RuntimeField(String name)
    {
	this(null, name);
    }

    public void clear()
    {
	if (runtimeField != null)
	{
	    if (runtimeField.getType().isArray())
	    {

	    }
	}
    }

    /**
     * Vector.contains uses equals, so connecting the same field twice leaves a single link and a
     * single forward per event.
     */
    public void connectToField(RuntimeField field)
    {
	if (connections == null)
	    connections = new Vector();

	if (!connections.contains(field))
	    connections.addElement(field);
    }

    public static RuntimeField createRuntimeField(double value)
    {
	return new DoubleField(value);
    }

    public static RuntimeField createRuntimeField(float value)
    {
	return new FloatField(value);
    }

    public static RuntimeField createRuntimeField(float v0, float v1)
    {
	float values[] = new float[2];
	values[0] = v0;
	values[1] = v1;
	return new ArrayField(values);
    }

    public static RuntimeField createRuntimeField(float v0, float v1, float v2)
    {
	float values[] = new float[3];
	values[0] = v0;
	values[1] = v1;
	values[2] = v2;
	return new ArrayField(values);
    }

    public static RuntimeField createRuntimeField(float v0, float v1,
									float v2,
									float v3)
    {
	float values[] = new float[4];
	values[0] = v0;
	values[1] = v1;
	values[2] = v2;
	values[3] = v3;
	return new ArrayField(values);
    }

    public static RuntimeField createRuntimeField(int value)
    {
	return new IntField(value);
    }

    /**
     * Any array type, including arrays of objects, is wrapped as an ArrayField. The value must not
     * be null, because getClass is called on it.
     */
    public static RuntimeField createRuntimeField(Object value)
    {
	Class objClass = value.getClass();
	if (objClass.isArray())
	    return new ArrayField(value);
	else
	    return new ObjectField(value);
    }

    public static RuntimeField createRuntimeField(String value)
    {
	return new StringField(value);
    }

    public static RuntimeField createRuntimeField(BaseNode value)
    {
	return new BaseNodeField(value);
    }

    public static RuntimeField createRuntimeField(boolean value)
    {
	return new BooleanField(value);
    }

    public static RuntimeField createRuntimeField(double[] value)
    {
	return new ArrayField(value);
    }

    public static RuntimeField createRuntimeField(float[] values)
    {
	return new ArrayField(values);
    }

    /**
     * Splits a flat array into rows of stride floats. For example, 7 floats with stride 3 give
     * nItems = 2 rows, and the 7th float is dropped. The stride must be positive, because a stride
     * of 0 throws ArithmeticException on the division.
     */
    public static RuntimeField createRuntimeField(float[] s, int stride)
    {
	int j=0, nItems = s.length / stride;
	float values[][] = new float[nItems][];
	for (int i=0; i<nItems; i++)
	{
	    values[i] = new float[stride];
	    System.arraycopy(s, j, values[i], 0, stride);
	    j += stride;
	}
	return new ArrayField(values);
    }

    public static RuntimeField createRuntimeField(int[] value)
    {
	return new ArrayField(value);
    }

    public static RuntimeField createRuntimeField(String[] value)
    {
	return new ArrayField(value);
    }

    public static RuntimeField createRuntimeField(BaseNode[] value)
    {
	return new ArrayField(value);
    }

    public static RuntimeField createRuntimeField(float[][] value)
    {
	return new ArrayField(value);
    }

    public void delete(int index)
    {

    }

    public void deleteConnection(RuntimeField field)
    {
	connections.removeElement(field);
    }

    /**
     * The reflected value must be a Node[] with no null entries. Any failure there is swallowed,
     * and the parsed field is asked instead.
     */
    public BaseNode[] getBaseNodeArray()
    {
	if (runtimeField != null)
	    try {
		Node[] nodes = (Node[])runtimeField.get(node);
		BaseNode[] baseNodes = new BaseNode[nodes.length];
		for (int i=0; i<nodes.length; i++)
		    baseNodes[i] = nodes[i].getBaseNode();
		return baseNodes;
	    } catch (Exception e) {}

	if (staticField != null)
	    return staticField.getBaseNodeArray();
		
	return new BaseNode[0];
    }

    public BaseNode getBaseNodeValue()
    {
	Node n = getNodeValue();
	if (n != null)
	    return n.getBaseNode();
	else
	    return null;
    }

    /**
     * The default is compared with "TRUE" exactly, so any other spelling or case counts as false.
     */
    public boolean getBooleanValue()
    {
	if (runtimeField != null)
	    try {
	    	return runtimeField.getBoolean(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    if (value instanceof SFBoolValue)
	    return ((SFBoolValue)value).getValue();
	}

	if (defaultField != null)
	    return defaultField.getDefaultValue().equals("TRUE");

	return false;
    }

    public double[] getDoubleArray()
    {
	return getDoubleArray(-1);
    }

    /**
     * A size of -1 means all values. For a multi-valued field, size is rounded down to whole
     * tuples: for an MFVec3f asked for size 4, numValues is 4/3 = 1, so 3 doubles come back.
     * Children that are not FieldValue are skipped without counting toward a tuple.
     */
    public double[] getDoubleArray(int size)
    {
	double result[] = null;

	if (runtimeField != null)
	    try {
		return (double[])runtimeField.get(node);
	    } catch (Exception e) {}


	if (staticField != null)
	{
	    Scene scene = node.getScene();
	    TokenEnumerator tokenEnum = scene.getTokenEnumerator();
	    FieldValue value = staticField.getFieldValue();
	    int dimension = getValueDimension(value);

	    if (value instanceof MFFieldValue)
	    {
		int numValues;
		if (size == -1)
		    numValues = value.numberChildren() / dimension;
		else
		    numValues = size / dimension;

		double values[] = new double[dimension * numValues];
		int index = 0, chCount = 0;
		for (int i=0; index<values.length && i<numValues; i++)
		{
		    int chIndex = 0;
		    while (chIndex < dimension && index < values.length)
		    {
			VrmlElement child = value.getChildAt(chCount++);
			if (child instanceof FieldValue)
			{
			    values[index++] = tokenEnum.getDouble(child.getFirstTokenOffset());
			    chIndex++;
			}
		    }
		}
		return values;
	    }

	    // A single-valued field gives at most dimension numbers. For an SFVec3f asked for size 2,
	    // n is min(2,3) = 2, so only the first two components are read.
	    if (value instanceof SFFieldValue)
	    {
		int n;
		if (size == -1)
		    n = dimension;
		else
		    n = Math.min(size, dimension);

		double v[] = new double[n];
		// When exactly one number is wanted, it is read from the value's own first token rather
		// than from a child.
		if (v.length != 1)
		{
		    for (int i=0; i<v.length; i++)
		    {
			VrmlElement element = value.getChildAt(i);
			v[i] = tokenEnum.getDouble(element.getFirstTokenOffset());
		    }
		}
		else
		    v[0] = tokenEnum.getDouble(value.getFirstTokenOffset());
		return v;
	    }
	}


	if (defaultField != null)
	{
	    // Default text is split with delim. If size is given and exceeds the token count,
	    // nextToken throws NoSuchElementException.
	    StringTokenizer st = new StringTokenizer(defaultField.getDefaultValue(),
						     delim);
	    if (size == -1)
		size = st.countTokens();
	    result = new double[size];
	    for (int j=0; j<size; j++)
		result[j] = Double.valueOf(st.nextToken()).doubleValue();
	}

	return result;
    }

    public double getDoubleValue()
    {
	if (runtimeField != null)
	    try {
		return runtimeField.getDouble(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    Scene scene = node.getScene();
	    return scene.getTokenEnumerator().getDouble(value.
							getFirstTokenOffset());
	}

	if (defaultField != null)
	    return Double.valueOf(defaultField.getDefaultValue()).doubleValue();

	return 0.0;
    }

    public String[] getFieldNames()
    {
	Field fields[] = node.getClass().getFields();
	String names[] = new String[fields.length];

	for (int i=0; i<names.length; i++)
	    names[i] = fields[i].getName();

	return names;
    }

    /**
     * Starts at the value's first token and uses getNextNumber to land on each numeric token,
     * reading nValues floats in order.
     */
    Object getFieldValueFloatArray(FieldValue fieldValue, TokenEnumerator tokenEnum, 
							int nValues)
    {
	float results[] = new float[nValues];
     	int tokenOffset = 
	    tokenEnum.getNextNumber(fieldValue.
							    getFirstTokenOffset());
	for (int i=0; i<nValues; i++)
	{
	    results[i] = tokenEnum.getFloat(tokenOffset);
	    tokenOffset = tokenEnum.getNextNumber(tokenOffset+1);
	}
	return results;
    }

    /**
     * Writes floats for fieldValue into inValues starting at index i and returns how many were
     * written. A single value writes its dimension count, for example 3 for an SFVec3f. A multi
     * value recurses into each raw value and stops once i+count reaches the array length, so an
     * MFVec2f with 3 entries fills indexes 0 to 5 and returns 6.
     */
    int getFieldValueFloats(float inValues[], int i, FieldValue fieldValue, 
				TokenEnumerator tokenEnum)
    {
    int count = 0;

	if (!(fieldValue instanceof MFFieldValue))
	{
	    int n = getValueDimension(fieldValue);
	    for (int j=0; j<n; j++)
	    {
		VrmlElement element = fieldValue.getChildAt(j);
		inValues[i++] = tokenEnum.getFloat(element.getFirstTokenOffset());
	    }
	    count += n;
	}
	else
	{
	    MFFieldValue mfValue  = (MFFieldValue)fieldValue;
	    int numberValues = mfValue.getRawValueCount();
	    for (int j=0; j<numberValues && i+count < inValues.length; j++)
	    {
	        int n = getFieldValueFloats(inValues, i+count,
					mfValue.getFieldValueAt(j), tokenEnum);
		count += n;
	    }
	}
	return count;
    }

    /**
     * Stops early when getNextNumber returns -1, which leaves the remaining entries at 0.
     */
    Object getFieldValueIntArray(FieldValue value, TokenEnumerator tokenEnum, 
						    int nValues)
    {
	int results[] = new int[nValues];
	int tokenOffset = 
	    tokenEnum.getNextNumber(value.
							getFirstTokenOffset());
	int j = 0;
	int i;
	for (i=0; i<nValues && tokenOffset != -1; i++)
       	{
	    results[j++] = tokenEnum.getIntValue(tokenOffset);
	    tokenOffset = tokenEnum.getNextNumber(tokenOffset+1);
	}

	return results;
    }

    /**
     * Turns a parsed value into the Java object that reset stores in the reflected field. Numeric
     * lists become float[] or int[], tuple lists become float[rows][stride], and node lists become
     * Node[]. Single values become a float[], Boolean, Integer, Float, Double, String or Node.
     * Types not listed leave null.
     */
    Object getFieldValueObject(FieldValue theValue)
    {
	Object result = null;

	Scene scene = node.getScene();
	TokenEnumerator tokenEnum = scene.getTokenEnumerator();

	if (theValue instanceof MFFieldValue)
	{
	    MFFieldValue mfValue = (MFFieldValue)theValue;
	    int nValues = mfValue.getRawValueCount();

	    if (mfValue instanceof MFFloatValue)
	    {
		result = getFieldValueFloatArray(mfValue, tokenEnum, nValues);
	    }
	    else if (mfValue instanceof MFInt32Value)
	    {
		result = getFieldValueIntArray(mfValue, tokenEnum, nValues);
	    }
	    else if (mfValue instanceof MFColorValue)
	    {
		// The raw count here counts numbers, not tuples. An MFColor with 6 raw numbers gives 6/3 =
		// 2 rows of 3.
		nValues /= 3;
		result = getFieldValueTupleArray(mfValue, tokenEnum, nValues, 3);
	    }	
	    else if (mfValue instanceof MFRotationValue)
	    {
		nValues /= 4;
		result = getFieldValueTupleArray(mfValue, tokenEnum, nValues, 4);
	    }
	    else if (mfValue instanceof MFVec2fValue)
	    {
		nValues /= 2;
		result = getFieldValueTupleArray(mfValue, tokenEnum, nValues, 2);
	    }
	    else if (mfValue instanceof MFVec3fValue)
	    {
		nValues /= 3;
		result = getFieldValueTupleArray(mfValue, tokenEnum, nValues, 3);
	    }
	    else if (mfValue instanceof MFNodeValue)
	    {
		// The array is sized by the raw count but filled only with Node children, so any slots
		// past the last node stay null.
		Node[] nodes = new Node[nValues];
		int nChildren = mfValue.numberChildren();
		for (int i=0, index=0; i<nChildren && index<nValues; i++)
		{
		    VrmlElement child = mfValue.getChildAt(i);
		    if (child instanceof Node)
	   	    {
			Node n = (Node)child;
			// A DEF or USE reference is replaced by the node it names, and a RealizableNode is
			// realized before it is handed out, so users of the field get a ready node.
			if (n.isDEForUSE())
			    n = n.getNode();
			if (n instanceof RealizableNode)
			{
			    RealizableNode rn = (RealizableNode)n;
			    if (!rn.isRealized())
				rn.realize();
			}
			nodes[index++] = n;
		    }
		}
		return nodes;
	    }
	    else if (mfValue instanceof MFStringValue)
	    {
		result = getFieldValueStringArray(mfValue, tokenEnum);
	    }
	}

	else if (theValue instanceof SFColorValue)
	{
	    result = getFieldValueFloatArray(theValue, tokenEnum, 3);
	}	
	else if (theValue instanceof SFRotationValue)
	{
	    result = getFieldValueFloatArray(theValue, tokenEnum, 4);
	}
	else if (theValue instanceof SFVec2fValue)
	{
	    result = getFieldValueFloatArray(theValue, tokenEnum, 2);
	}
	else if (theValue instanceof SFVec3fValue)
	{
	    result = getFieldValueFloatArray(theValue, tokenEnum, 3);
	}
	else if (theValue instanceof SFBoolValue)
	{
	    result = new Boolean(((SFBoolValue)theValue).getValue());
	}
	else if (theValue instanceof SFInt32Value)
	{
	    int offset = theValue.getFirstTokenOffset();
	    // Parsed from the token's text with Integer.valueOf, not through getIntValue as elsewhere.
	    result = Integer.valueOf(tokenEnum.toString(offset));
	}
	else if (theValue instanceof SFFloatValue)
	{
	    result = new Float(tokenEnum.getFloat(theValue.getFirstTokenOffset()));
	}
	else if (theValue instanceof SFTimeValue)
	{
	    result = new Double(tokenEnum.getDouble(theValue.getFirstTokenOffset()));
	}
	else if (theValue instanceof SFStringValue)
	{
	    result = ((SFStringValue)theValue).getStringValue();
	}
	else if (theValue instanceof SFImageValue)
	{
	    System.out.println("Hmm.. an SFImageValue");
	}
	else if (theValue instanceof SFNodeValue)
	{
	    Node n = ((SFNodeValue)theValue).getNode();
	    if (n != null && n.isDEForUSE())
		n = n.getNode();
	    if (n instanceof RealizableNode)
	    {
		RealizableNode rn = (RealizableNode)n;
		if (!rn.isRealized())
		    rn.realize();
	    }
	    result = n;
	}

	return result;
    }

    /**
     * Returns null rather than an empty array when there are no values. Entries that are not
     * SFStringValue stay null.
     */
    Object getFieldValueStringArray(MFFieldValue values, TokenEnumerator tokenEnum)
    {
	String result[] = null;
	int nValues = values.numberValues();	
	if (nValues > 0)
	{
	    result = new String[nValues];
	    for (int i=0; i<nValues; i++)
	    {
		FieldValue value = values.getFieldValueAt(i);
		if (value instanceof SFStringValue)
		{
		    result[i] = ((SFStringValue)value).getStringValue();
		}
	    }
	}
	return result;
    }

    /**
     * Reads length times stride numbers in row-major order. With length 2 and stride 3, the first
     * three numbers form row 0 and the next three form row 1.
     */
    Object getFieldValueTupleArray(FieldValue fieldValue, TokenEnumerator tokenEnum, 
					int length, int stride)
    {
        float values[][] = new float[length][stride];
	int i = tokenEnum.getNextNumber(fieldValue.
							getFirstTokenOffset());
	for (int j=0; j<length; j++)
	    for (int k=0; k<stride; k++)
	    {
		values[j][k] = tokenEnum.getFloat(i);
		i = tokenEnum.getNextNumber(i+1);
	    }
	return values;
    }

    public float[] getFloatArray()
    {
	return getFloatArray(-1);
    }

    /**
     * Works like getDoubleArray(int) but yields floats, with the same size rounding, skipping of
     * non-value children and default parsing.
     */
    public float[] getFloatArray(int size
)
    {
	float result[] = null;

	if (runtimeField != null)
	    try {
		return (float[])runtimeField.get(node);
	    } catch(Exception e) {}

	if (staticField != null)
	{
	    Scene scene = node.getScene();
	    TokenEnumerator tokenEnum = scene.getTokenEnumerator();
	    FieldValue value = staticField.getFieldValue();
	    int dimension = getValueDimension(value);

	    if (value instanceof MFFieldValue)
	    {
		int numValues;
		if (size == -1)
		    numValues = value.numberChildren() / dimension;
		else
		    numValues = size / dimension;

		float values[] = new float[dimension * numValues];
		int index = 0, chCount = 0;
		for (int i=0; index<values.length && i<numValues; i++)
		{
		    int chIndex = 0;
		    while (chIndex < dimension && index < values.length)
		    {
			VrmlElement child = value.getChildAt(chCount++);
			if (child instanceof FieldValue)
			{
			    values[index++] = tokenEnum.getFloat(child.getFirstTokenOffset());
			    chIndex++;
			}
		    }
		}
		return values;
	    }

	    if (value instanceof SFFieldValue)
	    {
		int n;
		if (size == -1)
		    n = dimension;
		else
		    n = Math.min(size, dimension);

		float v[] = new float[n];
		if (v.length != 1)
		{
		    for (int i=0; i<v.length; i++)
		    {
			VrmlElement element = value.getChildAt(i);
			v[i] = tokenEnum.getFloat(element.getFirstTokenOffset());
		    }
		}
		else
		    v[0] = tokenEnum.getFloat(value.getFirstTokenOffset());
		return v;
	    }
	}


	if (defaultField != null)
	{
	    StringTokenizer st = new StringTokenizer(defaultField.getDefaultValue(),
						     delim);
	    if (size == -1)
		size = st.countTokens();
	    result = new float[size];
	    for (int i=0; i<size; i++)
		result[i] = Float.valueOf(st.nextToken()).floatValue();
	}

	return result;
    }

    public float getFloatValue()
    {
	if (runtimeField != null)
	    try {
		return runtimeField.getFloat(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    Scene scene = node.getScene();
	    return scene.getTokenEnumerator().getFloat(value.
							getFirstTokenOffset());
	}

	if (defaultField != null)
	    return Float.valueOf(defaultField.getDefaultValue()).floatValue();

	return 0;
    }

    public int[] getIntArray()
    {
	return getIntArray(-1);
    }

    /**
     * The parsed field is cast to MFFieldValue, so it must be multi-valued. Default tokens are
     * parsed as floats and then truncated, so "1.7" gives 1.
     */
    public int[] getIntArray(int size)
    {
	int result[] = null;

	if (runtimeField != null)
	    try {
		return (int[])runtimeField.get(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    MFFieldValue value = (MFFieldValue)staticField.getFieldValue();
	    if (size == -1)
		size = value.getRawValueCount();
	    int v[] = new int[size];	
	    TokenEnumerator tokenEnum = 
		node.getScene().getTokenEnumerator();
	    for (int i=0; i<size; i++)
		v[i] = tokenEnum.getIntValue(value.getFieldValueAt(i).getFirstTokenOffset());
	    return v;
	}

	if (defaultField != null)
	{
	    StringTokenizer st = new StringTokenizer(defaultField.getDefaultValue(),
						     delim);
	    if (size == -1)
		size = st.countTokens();
	    result = new int[size];
	    for (int i=0; i<size; i++)
		result[i] = (int)(Float.valueOf(st.nextToken()).floatValue());
	}

	return result;
    }

    /**
     * The default must be integer text, because Integer.valueOf throws NumberFormatException on
     * input such as "1.5".
     */
    public int getIntValue()
    {
	if (runtimeField != null)
	    try {
		return runtimeField.getInt(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    Scene scene = node.getScene();
	    return scene.getTokenEnumerator().getIntValue(value.
							getFirstTokenOffset());
	}

	if (defaultField != null)
	    return Integer.valueOf(defaultField.getDefaultValue()).intValue();

	return 0;
    }

    public String getName()
    {
	return name;
    }

    public Node getNode()
    {
	return node;
    }

    public Node[] getNodeArray()
    {
	if (runtimeField != null)
	    try {
		return (Node[])runtimeField.get(node);
	    } catch (Exception e) {}

	if (staticField != null)
	    return staticField.getNodeArray();

	return new Node[0];
    }    

    /**
     * Unlike getFieldValueObject, this returns a DEF or USE node as stored, without resolving or
     * realizing it.
     */
    public Node getNodeValue()
    {
	if (runtimeField != null)
	    try {
		return (Node)runtimeField.get(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue fieldValue = staticField.getFieldValue();
	    if (fieldValue instanceof SFNodeValue)
	    return ((SFNodeValue)fieldValue).getNode();
	}

	return null;
    }

    /**
     * Nodes with a scene are cached in that scene's table, and the rest in globalFields. Repeated
     * calls for the same key return one instance, which shares its connections and lastUpdate with
     * every caller.
     */
    public static RuntimeField getRuntimeField(Node node, String field)
    {
	String key = getRuntimeName(node, field);
	Scene scene = node.getScene();
	Hashtable rtTable = scene == null? globalFields : scene.getRuntimeFieldTable();
	RuntimeField rf = (RuntimeField)rtTable.get(key);
	if (rf == null)
	{    
	    rf = new RuntimeField(node, field);
	    rtTable.put(key, rf);
	}

	return rf;
    }

    public static RuntimeField getRuntimeField(BaseNode node, String field)
    {
	return getRuntimeField(node.getNode(), field);
    }

    public static String getRuntimeName(Node node, String field)
    {
	String n = node.toString();
	int index = n.lastIndexOf('.');
	if (index > 0)
	    n = n.substring(index+1);

	return n + '.' + field;
    }

    /**
     * In the reflected case, a value that is not an array makes Array.getLength throw, and the
     * search moves on to the parsed field. A default alone always counts as 1, whatever its text.
     */
    public int getSize()
    {
	if (runtimeField != null)
	    try {
		return Array.getLength(runtimeField.get(node));
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    if (value instanceof MFFieldValue)
		return ((MFFieldValue)value).getRawValueCount();
	    else
		return 1;
	}
	if (defaultField != null)
	    return 1;

	return 0;
    }

    /**
     * Surrounding double quotes are stripped only when the token both starts and ends with one. A
     * default yields its whole string as a single element.
     */
    public String[] getStringArray()
    {
	String result[] = null;

	if (runtimeField != null)
	    try {
		return (String[])runtimeField.get(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    MFFieldValue value = (MFFieldValue)staticField.getFieldValue();
	    int size = value.getRawValueCount();
	    String v[] = new String[size];	
	    TokenEnumerator tokenEnum = 
		node.getScene().getTokenEnumerator();
	    for (int i=0; i<size; i++)
	    {
		v[i] = tokenEnum.toString(value.getFieldValueAt(i).getFirstTokenOffset());
		if (v[i].charAt(0) == '"' && v[i].charAt(v[i].length()-1) == '"')
		    v[i] = v[i].substring(1, v[i].length()-1);
	    }
	    return v;
	}

	if (defaultField != null)
	{
	    result = new String[1];
	    result[0] = defaultField.getDefaultValue();
	}

	return result;
    }

    /**
     * A parsed value that is not a string gives the raw text of its first token.
     */
    public String getStringValue()
    {
	if (runtimeField != null)
	    try {
		return (String)runtimeField.get(node);
	    } catch (Exception e) {}

	if (staticField != null)
	{
	    FieldValue value = staticField.getFieldValue();
	    if (value instanceof SFStringValue)
		return ((SFStringValue)value).getStringValue();
	    else
	    {
		Scene scene = node.getScene();
		return scene.getTokenEnumerator().toString(value.
							getFirstTokenOffset());
	    }
	}

	if (defaultField != null)
	    return defaultField.getDefaultValue();

	return null;
    }

    /**
     * For a parsed field, rows is children / dimension, and a single value gives one row. For a
     * default, rows is token count / dimension with leftovers ignored, so "0 0 1 0" for an
     * SFRotation gives one row of 4.
     */
    public float[][] getTupleArray()
    {
	float result[][] = null;

	if (runtimeField != null)
	    try {
		return (float[][])runtimeField.get(node);
	    } catch (Exception e) {}


	if (staticField != null)
	{
	    Scene scene = node.getScene();
	    TokenEnumerator tokenEnum = scene.getTokenEnumerator();
	    FieldValue value = staticField.getFieldValue();
	    int dimension = getValueDimension(value);

	    if (value instanceof MFFieldValue)
	    {
		int rows = value.numberChildren() / dimension;
		float floats[][] = new float[rows][dimension];
		int index = 0;
		for (int i=0; i<rows; i++)
		{
		    for (int j=0; j<dimension; j++)
		    {
			VrmlElement child = value.getChildAt(index++);
			floats[i][j] = tokenEnum.getFloat(child.getFirstTokenOffset());
		    }
		}
		return floats;
	    }

	    if (value instanceof SFFieldValue)
	    {
		float v[][] = new float[1][dimension];
		for (int i=0; i<dimension; i++)
		{
		    VrmlElement element = value.getChildAt(i);
		    v[0][i] = tokenEnum.getFloat(element.getFirstTokenOffset());
		}
		return v;
	    }
	}


	if (defaultField != null)
	{
	    int size = getValueDimension(defaultField);
	    StringTokenizer st = new StringTokenizer(defaultField.getDefaultValue(),
						     delim);
	    int rows = st.countTokens() / size;
	    result = new float[rows][size];
	    for (int j=0; j<rows; j++)
		for (int k=0; k<size; k++)
		    result[j][k] = Float.valueOf(st.nextToken()).floatValue();
	}

	return result;
    }

    /**
     * Reads only the reflected field. It throws NoSuchFieldException when there is none, instead
     * of falling back like the typed getters.
     */
    public Object getValue()
         throws NoSuchFieldException, IllegalAccessException
    {
	if (runtimeField != null)
	    return runtimeField.get(node);

	throw new NoSuchFieldException("getValue() only works with runtime fields; no runtime field '" + name + "' defined.");
    }


    /**
     * Numbers per item: 2 for Vec2f, 3 for Vec3f and Color, 4 for Rotation, and 1 for every other
     * type. Callers divide counts by this value.
     */
    static int getValueDimension(FieldValue value)
    {
	if (value instanceof SFVec2fValue || value instanceof MFVec2fValue)
	    return 2;
	else if (value instanceof SFVec3fValue || value instanceof MFVec3fValue)
	    return 3;
	else if (value instanceof SFColorValue || value instanceof MFColorValue)
	    return 3;
	else if (value instanceof SFRotationValue || value instanceof MFRotationValue)
	    return 4;
	
	return 1;
    }

    /**
     * Gives the same component counts as the FieldValue form, keyed by the grammar's type code so
     * defaults can be split into rows.
     */
    static int getValueDimension(FieldDescriptor descriptor)
    {
	int i = descriptor.getFieldType();
	if (i == VRML97.SFVec2f || i == VRML97.MFVec2f)
	    return 2;
	else if (i == VRML97.SFVec3f || i == VRML97.MFVec3f)
	    return 3;
	else if (i == VRML97.SFColor || i == VRML97.MFColor)
	    return 3;
	else if (i == VRML97.SFRotation || i == VRML97.MFRotation)
	    return 4;
	
	return 1;
    }

    public vrml.Field getVrmlField()
    {
	if (vrmlField == null)
	{
	    vrmlField = FieldFactory.createField(this);
	}
	return vrmlField;
    }

    public BaseNode getVrmlNode()
    {
	return node.getBaseNode();
    }
    
    /**
     * beginRoute and endRoute bracket every call, even when there are no connections. Forwarding
     * is depth first. Once a field has forwarded at the current event time, later calls in that
     * event skip it, which ends cycles. The value goes unchanged to each target's propagateValue.
     */
    public void propagateValue(VrmlPlayer vrmlPlayer, Object value)
    {
	double time = vrmlPlayer.getEventTime();

	vrmlPlayer.beginRoute(time);

	if (connections != null && lastUpdate != time)
	{
	    lastUpdate = time;
	    Enumeration elements = connections.elements();
	    if (elements != null)
	    {
		while (elements.hasMoreElements())
		{
		    RuntimeField rt = (RuntimeField)elements.nextElement();
		    rt.propagateValue(vrmlPlayer, value);
		}
	    }
	}

	vrmlPlayer.endRoute();
    }

    /**
     * The parsed value takes precedence over the default. Without a reflected field nothing is
     * done. When neither source exists, object stays null and setValue(null) is still called.
     */
    public void reset()
    {
	if (runtimeField == null)
	    return;

	Object object = null;

	if (staticField != null)
	    object =  getFieldValueObject(staticField.getFieldValue());
	else if (defaultField == null)
	    ;
	else
	{
	    String value = defaultField.getDefaultValue();
	    int type = defaultField.getFieldType();
	    if (type == VRML97.SFBool)
		object =  new Boolean(value);
	    else if (type == VRML97.SFString)
		object =  value;
	    else if (type == VRML97.MFString)
	    {
		String s[] = new String[1];
		s[0] = value;
		object =  s;
	    }
	    else if (type == VRML97.SFImage || type == VRML97.SFNode ||
		     type == VRML97.MFNode || type == VRML97.MFTime)
	    {
		// Image, node and MFTime defaults are not converted. A notice is printed only when the
		// default is present and not "null".
		if (value != null && !value.equalsIgnoreCase("null"))
		    System.out.println("Unsupported field type " + type + " in RuntimeField.reset()");
		object =  null;
	    }
	    else
	    {
		if (value == null)
		    value = "0";  /* a missing default counts as zero */
		if (type == VRML97.SFInt32)
		    object =  new Integer(value);
		else if (type == VRML97.SFTime)
		    object =  new Double(value);
		else if (type == VRML97.SFFloat)
		    object =  new Float(value);
		else if (type == VRML97.MFInt32)
		{
		    StringTokenizer st = new StringTokenizer(value, delim);
		    int count = st.countTokens();
		    int results[] =  new int[count];
		    for (int j=0; j<count; j++)
			results[j] = Integer.valueOf(st.nextToken()).intValue();
		    object =  results;
		}
		else if (type == VRML97.MFColor || type == VRML97.MFRotation ||
			 type == VRML97.MFVec2f || type == VRML97.MFVec3f)
		{
		    // For example, an MFVec2f default "0 0 1 1" has count 4 and size 2, giving rows = 2:
		    // {{0,0},{1,1}}.
		    int size = getValueDimension(defaultField);
		    StringTokenizer st = new StringTokenizer(value, delim);
		    int count = st.countTokens();
		    int rows = count / size;
		    float results[][] =  new float[rows][size];
		    for (int j=0; j<rows; j++)
			for (int k=0; k<size; k++)
			    results[j][k] = Float.valueOf(st.nextToken()).floatValue();
		    object =  results;
		}
		else
		{
		    // Every remaining type, such as SFVec3f, SFColor or MFFloat, becomes one flat float[]
		    // of all its tokens.
		    StringTokenizer st = new StringTokenizer(value, delim);
		    int count = st.countTokens();
		    float results[] =  new float[count];
		    for (int j=0; j<count; j++)
			results[j] = Float.valueOf(st.nextToken()).floatValue();
		    object =  results;
		}
	    }
	}
	
	setValue(object);
    }

    /**
     * Array.set writes into the array object held by the reflected field, so getters see the
     * change, and it unboxes wrappers for primitive arrays. An index out of range throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public void set1Value(int index, Object object)
    {
	if (runtimeField != null)
	{
	    try {
		Object array = runtimeField.get(node);
		Array.set(array, index, object);
	    } catch (IllegalAccessException e) {}
	}
	else if (staticField != null)
	{
	    System.out.println("Cannot dynamically alter single " +
						"elements of this field");
	}
    }

    public void setValue(Object value)
    {
	if (runtimeField != null)
	    try {
		// A DEF or USE reference is stored as the node it names, matching what getFieldValueObject
		// stores.
		if (value instanceof Node)
		{
		    Node n = (Node)value;
		    if (n.isDEForUSE())
			value = n.getNode();
		}
		runtimeField.set(node, value);
	    } catch (Exception e) {
		System.out.println("Unable to set value of field " + name +
					": " + e);
		e.printStackTrace();
	    }
        else if (staticField != null)
            try {
                // Builds field text for the node to parse again, wrapping multi-valued fields in
                // brackets. A field "point" given "1 2 3" becomes "point [ 1 2 3 ] ".
                String start = " ", stop = " ";
		String theName = staticField.getName();
                if (staticField instanceof MFField)
                {
                    start = " [ ";
                    stop = " ] ";
                }
		System.out.println("node.setField: " + theName + start + 
				   value + stop);
                  node.setField(theName + start + value + stop);
		// Fetched again after setField so that later reads use the newly parsed field.
		staticField = node.getField(theName);
            } catch (InvalidFieldException e) {
		System.out.println("Unable to set value of field " + name + ": " + e);
	    }
    }

    public static String tupleString(float[] tuple)
    {
	return tupleString(tuple, tuple.length);
    }

    /**
     * Shows only the first length entries. {1,2,3} gives "[ 1.0, 2.0, 3.0 ]", and a null array or
     * a length of 0 gives "< empty >".
     */
    public static String tupleString(float[] tuple, int length)
    {
	if (tuple == null || length == 0)
	    return "< empty >";

	StringBuffer b = new StringBuffer("[ ");
	b.append(Float.toString(tuple[0]));
	for (int i=1; i<length; i++)
	{
	    b.append(", ");
	    b.append(Float.toString(tuple[i]));
	}
	b.append(" ]");
	return b.toString();
    }

    public static String tupleString(int[] tuple)
    {
	if (tuple == null || tuple.length == 0)
	    return "< empty >";

	StringBuffer b = new StringBuffer("[ ");
	b.append(Integer.toString(tuple[0]));
	for (int i=1; i<tuple.length; i++)
	{
	    b.append(", ");
	    b.append(Integer.toString(tuple[i]));
	}
	b.append(" ]");
	return b.toString();
    }

    public static String tupleString(float[][] tuple)
    {
	// The stride is taken from the first row, so rows are assumed to be the same length.
	int stride = 0;
	if (tuple != null && tuple.length != 0)
	    stride = tuple[0].length;
	    
	return tupleString(tuple, stride);
    }

    /**
     * Components are joined by commas with no space and rows by three spaces: {{1,2},{3,4}} gives
     * "[ 1.0,2.0   3.0,4.0 ]".
     */
    public static String tupleString(float[][] tuple, int stride)
    {
	if (tuple == null || tuple.length == 0 || stride == 0)
	    return "< empty >";

	StringBuffer b = new StringBuffer("[ ");
	for (int i=0; i<tuple.length; i++)
	{
	    b.append(Float.toString(tuple[i][0]));
	    for (int j=1; j<stride; j++)
	    {
		b.append(",");
		b.append(Float.toString(tuple[i][j]));
	    }
	    if (i<tuple.length-1)
	        b.append("   ");
	}
	b.append(" ]");
	return b.toString();
    }

    /**
     * Null gives "NULL". float[], float[][] and int[] use tupleString. Any other object uses its
     * own toString.
     */
    public static String valueString(Object o)
    {
	if (o == null)
	    return "NULL";

	if (o instanceof float[])
	    return tupleString((float[])o);

	if (o instanceof float[][])
	    return tupleString((float[][])o);

	if (o instanceof int[])
	    return tupleString((int[])o);

	return o.toString();
    }

}
