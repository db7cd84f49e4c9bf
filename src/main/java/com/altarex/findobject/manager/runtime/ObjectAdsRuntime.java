package com.altarex.findobject.manager.runtime;

/**
 * Platform side of the ads, called only through ObjectAdsManager, which checks the ads-removed flag first.
 */
public interface ObjectAdsRuntime {

    public void initializeAds();

    public void showInterstitialNow();

    public void refreshBanners();

    public void showBanner();

    public void hideBanner();

    //called every frame once ads are initialized
    public void onUpdateTick();

    //height of the visible banner, in percent of the screen height
    public float getVisibleBannerHeightPercent();
}
