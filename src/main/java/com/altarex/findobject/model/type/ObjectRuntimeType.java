/*
 * Enumerates the three runtime platforms: Android, desktop and iOS.
 */
package com.altarex.findobject.model.type;

public enum ObjectRuntimeType {
    ANDROID,
    DESKTOP,
    IOS
}
