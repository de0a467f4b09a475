/*
 * Wraps one BaseNode reference and passes the holding field's name upward.
 */
package com.ixrinex.browser.vrml.node;

import vrml.BaseNode;

class BaseNodeField extends RuntimeField {
	public BaseNode baseNode = null;

	public BaseNodeField(BaseNode locNode) {
		super("baseNode");
		baseNode = locNode;
	}
}
