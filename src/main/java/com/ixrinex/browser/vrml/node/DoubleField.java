/*
 * Wraps one double and passes the holding field's name upward.
 */
package com.ixrinex.browser.vrml.node;

class DoubleField extends RuntimeField {
	public double doubleValue;

	public DoubleField(double locValue) {
		super("doubleValue");
		doubleValue = locValue;
	}
}
