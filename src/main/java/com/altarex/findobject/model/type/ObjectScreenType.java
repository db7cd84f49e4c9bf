/*
 * Identifies each screen of the game; ObjectBaseScreen stores one of these per screen instance.
 */
package com.altarex.findobject.model.type;

public enum ObjectScreenType {
    SPLASH,
    MAIN_MENU,
    SELECT_BOARD,
    MATCH,
    SETTINGS,
    SHOP,
}
