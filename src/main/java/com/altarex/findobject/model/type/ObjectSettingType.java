/*
 * Lists the user settings with their integer defaults: 1 for shaking the object and 0 for finding
 * all objects.
 */
package com.altarex.findobject.model.type;

public enum ObjectSettingType {

    SHAKE_OBJECT(1),
    FIND_ALL_OBJECTS(0)
    ;

    public final int defaultVal;

    ObjectSettingType(int defaultVal) {
        this.defaultVal = defaultVal;
    }
}
