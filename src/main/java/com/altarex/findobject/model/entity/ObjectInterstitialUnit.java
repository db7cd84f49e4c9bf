/*
 * Abstract contract for an interstitial ad source, where subclasses report readiness and
 * foreground state, show and preload; priority is false unless a subclass overrides it.
 */
package com.altarex.findobject.model.entity;

public abstract class ObjectInterstitialUnit {

    public abstract boolean isReadyToShow();

    public abstract void showInterstitial();

    public abstract boolean isRunningOnForeground();

    public abstract void preloadIfNeeded();

    public boolean isPriority() {
        return false;
    }

}
