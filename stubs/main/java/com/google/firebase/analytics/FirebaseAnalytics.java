package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * STAND-IN for Firebase Analytics, which is not served here: it logs each event it is given.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("[firebase-analytics] " + name + (params == null ? "" : " " + params));
    }
}
