/*
 * Runtime field holding one float, passing floatValue to its superclass constructor.
 */
package com.ixrinex.browser.vrml.node;

class FloatField extends RuntimeField {

    public float floatValue;

    public FloatField(float floatValue) {
        super("floatValue");
        this.floatValue = floatValue;
    }
}
