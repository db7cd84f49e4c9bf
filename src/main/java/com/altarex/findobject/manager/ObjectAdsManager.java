/*
 * Gates ad display on whether ads were removed, reading that flag from the database only when
 * needed and otherwise using a cached value. After initializeAds, tickUpdates forwards updates to
 * the ads runtime and refreshes banners every 45 seconds. Interstitials are throttled by a
 * configurable interval.
 */
package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.runtime.ObjectAdsRuntime;
import com.altarex.findobject.util.ObjectConfigDebug;

public class ObjectAdsManager {

    private final ObjectGame objectGame;

    private long lastShownInterstitialMs;
    private long lastRefreshBannersMs;
    private boolean lastAdsRemovedCached = false;
    private boolean hasReadAdsRemovedFromDatabaseAtLeastOnce = false;
    private boolean isAdsInitialized = false;

    public ObjectAdsManager(ObjectGame objectGame) {
        super();
        this.objectGame = objectGame;
    }

    /**
     * The database is read if remove-ads was pressed under 120000 ms ago or it was never read;
     * otherwise the cache answers. E.g. pressed at T: a call at T+60 s reads the database, one at
     * T+3 min uses the cache.
     */
    public boolean isAdsRemoved() {

        boolean hasQuickAdsRemovedReturn = true;

        //if user pressed remove ads - requery immediately
        if ((objectGame.lastPressedRemoveAdsMs + 120000L) > System.currentTimeMillis()) {
            hasQuickAdsRemovedReturn = false;
        }

        //if app has not ever read adsremoved yet - requery
        if (!hasReadAdsRemovedFromDatabaseAtLeastOnce) {
            hasQuickAdsRemovedReturn = false;
        }

        boolean adsRemoved;

        if (hasQuickAdsRemovedReturn) {
            adsRemoved = lastAdsRemovedCached;
        } else {
            //if none of the above (fast return) is true, read from database
            lastAdsRemovedCached = objectGame.databaseManager.readIsAdsRemovedFromDatabase();
            hasReadAdsRemovedFromDatabaseAtLeastOnce = true;
            adsRemoved = lastAdsRemovedCached;
        }

        return adsRemoved;
    }

    public void initializeAds() {
        if (!isAdsRemoved()) {
            // This flag alone enables tickUpdates, so if ads are removed at this point, ticks do
            // nothing.
            isAdsInitialized = true;

            ObjectAdsRuntime adsRuntime = getAdsRuntime();
            adsRuntime.initializeAds();

            hideBanner();
        }
    }

    private ObjectAdsRuntime getAdsRuntime() {
        return objectGame.runtimeManager.getAdsRuntime();
    }

    public void showInterstitialIfApplicable () {
        if (!isAdsRemoved()) {
            //time trigger
            long timerTriggerMs = ObjectConfigDebug.getTimeBetweenInterstitialsMs();

            int numberOfMatchesFinished = objectGame.prefsManager.getNumberOfMatchesFinished();
            if (numberOfMatchesFinished<4) {
                // The compound assignment multiplies by 1.4 and truncates back to long: a 60000 ms
                // interval becomes 84000 ms while fewer than four matches are finished.
                timerTriggerMs *= 1.4f;
            }
            // lastShownInterstitialMs starts at 0, so the first eligible call shows one at once.
            if (lastShownInterstitialMs + timerTriggerMs <= System.currentTimeMillis()) {
                lastShownInterstitialMs = System.currentTimeMillis();
                getAdsRuntime().showInterstitialNow();
            }
        }
    }

    public void requestBannerUpdate() {
        if (!isAdsRemoved()){
            getAdsRuntime().refreshBanners();
        }
    }

    public void showBanner() {
        if (!isAdsRemoved()){
            getAdsRuntime().showBanner();
        }
    }

    public void hideBanner() {
        // Not gated on removal, so banners can still be hidden after a purchase.
        getAdsRuntime().hideBanner();
    }

    public void tickUpdates() {
        if (isAdsInitialized) {
            getAdsRuntime().onUpdateTick();
            refreshBannersIfNeeded();
        }
    }

    private void refreshBannersIfNeeded() {
        // lastRefreshBannersMs starts at 0, so the first tick refreshes; after that, at most once
        // per 45000 ms.
        if (lastRefreshBannersMs + 45000L <= System.currentTimeMillis()) {
            lastRefreshBannersMs = System.currentTimeMillis();
            requestBannerUpdate();
        }
    }

    public void onIapPurchaseChanged() {
        // Stamping now makes isAdsRemoved reread the database for two minutes, including the call
        // just below.
        objectGame.lastPressedRemoveAdsMs = System.currentTimeMillis();
        if (isAdsRemoved()){
            hideBanner();
        }
    }

    public float getVisibleBannerHeightPercent() {
        float visibleBannerHeight;
        if (isAdsRemoved()) {
            visibleBannerHeight = 0;
        } else {
            visibleBannerHeight = getAdsRuntime().getVisibleBannerHeightPercent();
            // A runtime height of 2 or less becomes 10, e.g. 1.5 gives 10 while 8 stays 8.
            if (visibleBannerHeight <= 2) {
                visibleBannerHeight = 10;//put 10%
            }
        }
        return visibleBannerHeight;
    }
}
