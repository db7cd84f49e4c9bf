package com.altarex.findobject.model.type;

/**
 * Different app stores
 */
public enum AppStoreType {
    ANDROID_LOCALLY_INSTALLED_APK(false), // must not contain any IAPs
    ANDROID_STORE_GOOGLE_PLAY(true),
    ANDROID_STORE_AMAZON(false),
    IOS_APPLE(false),
    IOS_LOCALLY_INSTALLED(false), // must not contain any IAPs
    DESKTOP_LOCALLY_INSTALLED(true)
    ;

    /**
     * True only for stores with in-app purchases wired up; locally installed builds must stay
     * false.
     */
    public final boolean hasIapImplemented;

    AppStoreType(boolean hasIapImplemented) { this.hasIapImplemented = hasIapImplemented; }
}
