/*
 * Wraps one boolean and passes the holding field's name upward.
 */
package com.ixrinex.browser.vrml.node;

class BooleanField extends RuntimeField {
	public boolean boolValue;

	public BooleanField(boolean locValue) {
		super("boolValue");
		boolValue = locValue;
	}
}
