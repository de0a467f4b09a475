/*
 * Holds an Object in a RuntimeField constructed with the name objectValue.
 */
package com.ixrinex.browser.vrml.node;

class ObjectField extends RuntimeField {

    public Object objectValue;

    public ObjectField(Object objectValue) {
        super("objectValue");
        this.objectValue = objectValue;
    }
}
