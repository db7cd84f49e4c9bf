/*
 * Enumerates the screen identifiers that can be reported as analytics screen events.
 */
package com.altarex.findobject.model.type;

public enum ObjectAnalyticsEventType {

    //screens
    SCREEN_MAIN_MENU,
    SCREEN_SELECT_BOARD,
    SCREEN_MATCH,
    SCREEN_SETTINGS;
}
