/*
 * Declares no constants; each constant added here must supply an integer default value.
 */
package com.altarex.findobject.model.type;

public enum ObjectRemoteParamType {
    ;


    public final int defaultValue;

    ObjectRemoteParamType(int defaultVal) {
        this.defaultValue = defaultVal;
    }
}
