/*
 * Wraps a new array of the argument's component type and length; elements are copied shallowly.
 */
package com.ixrinex.browser.vrml.node;

import java.lang.reflect.Array;

class ArrayField extends RuntimeField {
	public Object valueArray;

	public ArrayField(Object locValue) {
		super("valueArray");
		int length = Array.getLength(locValue);
		valueArray = Array.newInstance(locValue.getClass().
			getComponentType(), length);
		System.arraycopy(locValue, 0, valueArray, 0, length);
	}
}
