/*
 * Distinguishes the three touch phases: pressing down, moving and releasing.
 */
package com.altarex.findobject.model.type;

public enum ObjectTouchType {

    TOUCH_DOWN,
    TOUCH_MOVE,
    TOUCH_UP
}
