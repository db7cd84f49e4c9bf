package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Firebase Remote Config, which is not served here: no remote fetch, the values are
 * those set on it as defaults.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, Object> activeValues = new HashMap<String, Object>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaultsAsync(Map<String, Object> newDefaults) {
        defaults.putAll(newDefaults);
    }

    //no server to fetch from: the defaults become the active values
    public boolean fetchAndActivate() {
        activeValues.putAll(defaults);
        System.out.println("[firebase-remoteconfig] fetchAndActivate: " + activeValues);
        return true;
    }

    public long getLong(String key) {
        final Object value = activeValues.containsKey(key) ? activeValues.get(key) : defaults.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
