/*
 * Wraps one string as a runtime field whose value is stringValue.
 */
package com.ixrinex.browser.vrml.node;

class StringField extends RuntimeField {

    public String stringValue;

    public StringField(String stringValue) {
        super("stringValue");
        this.stringValue = stringValue;
    }
}
