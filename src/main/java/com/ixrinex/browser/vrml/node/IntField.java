/*
 * Holds an int in a RuntimeField constructed with the name intValue.
 */
package com.ixrinex.browser.vrml.node;

class IntField extends RuntimeField {

    public int intValue;

    public IntField(int intValue) {
        super("intValue");
        this.intValue = intValue;
    }
}
