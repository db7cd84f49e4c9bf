/*
 * Holds debug switches as nullable constants and exposes each one through a static getter. The
 * Boolean switches go through isOn, so null and false both read as off, and only an explicit true
 * turns a behaviour on. The store switch is returned as it is, so callers can receive null. The
 * interstitial pacing constant sits beside the switches and has its own getter.
 */
package com.altarex.findobject.util;

import com.altarex.findobject.model.type.AppStoreType;

/**
 * Debug switches read across the code. All of them are off (null) in this build.
 */
public final class ObjectConfigDebug {

    /**
     * Boxed Boolean rather than boolean, so each switch has an unset state besides true and false.
     */
    private static final Boolean FORCE_REMOVE_ADS = null;
    private static final AppStoreType FORCE_APP_STORE = null;
    private static final Boolean DELETE_DATABASE_DYNAMIC = null;
    private static final Boolean DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV = null;
    private static final Boolean DEBUG_FORCE_SHOW_RATING = null;
    private static final Boolean DEBUG_FORCE_FAST_SHAKE_ELEMENT = null;
    private static final Boolean LOGGING_FPS = null;
    private static final Boolean DEBUG_CHEAT_MODE_ACTIVE = null;

    //minimum time between two interstitials: 1 minute
    private static final long TIME_BETWEEN_INTERSTITIALS_MS = 60000L;

    private ObjectConfigDebug() {
        //static methods only
    }

    private static boolean isOn(final Boolean debugSwitch) {
        // The null check must come first, because unboxing a null Boolean throws
        // NullPointerException.
        return debugSwitch != null && debugSwitch;
    }

    public static boolean is_FORCE_REMOVE_ADS() { return isOn(FORCE_REMOVE_ADS); }
    public static AppStoreType get_FORCE_APP_STORE() { return FORCE_APP_STORE; }
    public static boolean is_DELETE_DATABASE_DYNAMIC() { return isOn(DELETE_DATABASE_DYNAMIC); }
    public static boolean is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV() { return isOn(DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV); }
    public static boolean is_DEBUG_FORCE_SHOW_RATING() { return isOn(DEBUG_FORCE_SHOW_RATING); }
    public static boolean is_DEBUG_FORCE_FAST_SHAKE_ELEMENT() { return isOn(DEBUG_FORCE_FAST_SHAKE_ELEMENT); }
    public static boolean is_LOGGING_FPS() { return isOn(LOGGING_FPS); }
    public static boolean is_DEBUG_CHEAT_MODE_ACTIVE() { return isOn(DEBUG_CHEAT_MODE_ACTIVE); }

    public static long getTimeBetweenInterstitialsMs() { return TIME_BETWEEN_INTERSTITIALS_MS; }
}
