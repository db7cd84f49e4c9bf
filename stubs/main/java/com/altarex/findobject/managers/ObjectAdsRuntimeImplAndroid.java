package com.altarex.findobject.managers;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectAndroidActivity;
import com.altarex.findobject.manager.runtime.ObjectAdsRuntime;

/**
 * STAND-IN for the ad network, which cannot be had here. No ad is loaded or shown: the banner is a
 * plain placeholder view at the bottom of the activity's rootLayout, shown or hidden as asked, and
 * interstitial requests are only counted and logged. No ad ever covers the game.
 */
public class ObjectAdsRuntimeImplAndroid implements ObjectAdsRuntime {

    //height of the placeholder banner, in percent of the screen height
    private static final float BANNER_HEIGHT_PERCENT = 8f;

    private final ObjectAndroidActivity baseActivity;
    private View bannerView;
    private boolean bannerShown = false;
    private int interstitialsShown = 0;
    private int bannerRefreshes = 0;

    public ObjectAdsRuntimeImplAndroid(ObjectAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /** Adds the hidden placeholder banner on top of the game view. */
    public void createBannerView() {
        final TextView placeholder = new TextView(baseActivity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setVisibility(View.GONE);
        final int bannerHeightPx = (int) (baseActivity.getResources().getDisplayMetrics().heightPixels * BANNER_HEIGHT_PERCENT / 100);
        baseActivity.rootLayout.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightPx, Gravity.BOTTOM));
        bannerView = placeholder;
    }

    @Override
    public void initializeAds() {
        Gdx.app.log(getClass().getSimpleName(), "initializeAds: no ad network here, placeholder banner only");
    }

    @Override
    public void showInterstitialNow() {
        interstitialsShown++;
        Gdx.app.log(getClass().getSimpleName(), "showInterstitialNow: interstitial #" + interstitialsShown + " (not shown, no ad network)");
    }

    @Override
    public void refreshBanners() {
        bannerRefreshes++;
        Gdx.app.log(getClass().getSimpleName(), "refreshBanners: refresh #" + bannerRefreshes);
    }

    @Override
    public void showBanner() {
        setBannerShown(true);
    }

    @Override
    public void hideBanner() {
        setBannerShown(false);
    }

    private void setBannerShown(final boolean shown) {
        if (bannerShown != shown) {
            Gdx.app.log(getClass().getSimpleName(), shown ? "banner shown" : "banner hidden");
        }
        bannerShown = shown;
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onUpdateTick() {
    }

    @Override
    public float getVisibleBannerHeightPercent() {
        return bannerShown ? BANNER_HEIGHT_PERCENT : 0;
    }

    public boolean isAdRunningOnForeground() {
        return false;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    public int getInterstitialsShown() {
        return interstitialsShown;
    }

    public void onPause() {
        Gdx.app.log(getClass().getSimpleName(), "ads paused");
    }

    public void onResume() {
        Gdx.app.log(getClass().getSimpleName(), "ads resumed");
    }

    public void onDestroy() {
        if (bannerView != null) {
            baseActivity.rootLayout.removeView(bannerView);
            bannerView = null;
        }
    }
}
