/*
 * Hosts the libGDX game on Android: onCreate builds an ObjectGame around an
 * ObjectRuntimeManagerImplAndroid that wraps this activity, puts the game view in a full-screen
 * FrameLayout, tells the runtime the app was created, and gets the Firebase analytics and remote
 * config instances. The lifecycle callbacks pass start, resume, pause, destroy and activity
 * results on to the ads and in-app purchase runtimes that the game's runtime manager exposes.
 * Pause also saves an unfinished match. The helper methods answer questions about connectivity,
 * version code and the installing store, and turn failures into a default result after logging
 * them.
 */
package com.altarex.findobject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.managers.ObjectAdsRuntimeImplAndroid;
import com.altarex.findobject.managers.ObjectIapRuntimeImplAndroid;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.type.AppStoreType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.util.ObjectConfigDebug;

/**
 * Main Activity, that starts the libGDX library itself
 */
public class ObjectAndroidActivity extends AndroidApplication {

	/**
	 * Created first in onCreate; the lifecycle callbacks reach the ads and purchase runtimes
	 * through its runtimeManager.
	 */
	public ObjectGame objectGame;
	public FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseRemoteConfig mFirebaseRemoteConfig;
	
	/**
	 * Holds the game view as its first child, so any view added to this FrameLayout later is drawn
	 * above the game.
	 */
	public FrameLayout rootLayout;
	

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //create main game object
        objectGame = new ObjectGame(new ObjectRuntimeManagerImplAndroid(this));
        // Must come after the ObjectGame is constructed, because initializeForView takes the game
        // as the listener that libGDX drives.
        initializeViewAndBanners();
        
        //tell runtime manager that app was initialized
        ObjectRuntimeManagerImplAndroid runtimeAndroid = (ObjectRuntimeManagerImplAndroid)objectGame.runtimeManager;
        // Called only after the game view has been set as the activity's content.
        runtimeAndroid.onAppCreated();
		
		//create firebase instance
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

}

    /**
     * requestWindowFeature has to run before setContentView, or Android rejects it, so the window
     * setup happens here ahead of installing the view.
     */
    private void initializeViewAndBanners() {

        //no more title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        //configuration for android
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // With the accelerometer and compass off, libGDX registers no listeners for those sensors.
        cfg.useAccelerometer = false;
        cfg.useCompass = false;

        //the application itself
        View libgdxView = initializeForView(objectGame, cfg);

        FrameLayout.LayoutParams gameParentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

        //root layout that holds the game view
        rootLayout = new FrameLayout(this);

        rootLayout.addView(libgdxView); //the app itself, bottom-most level of the view hierarchy
        this.setContentView(rootLayout, gameParentLayoutParams);

    }

    /**
     * Reports true only when an active network exists and is connected or connecting. Missing
     * network info or any exception yields false, and an exception is logged locally and sent to
     * Firebase.
     */
    public boolean hasInternetConnection() {
        boolean hasInternetConnection = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                hasInternetConnection = true;
            }
        } catch (Exception ex) {
            ObjectErrorManager.logHandledException("HAS_INTERNET_EXCEPTION", ex);
            objectGame.runtimeManager.reportFirebaseError("HAS_INTERNET_EXCEPTION", ex);
        }
        return hasInternetConnection;
    }

    /**
     * Returns the package versionCode, or 0 when the package lookup throws.
     */
    public int getAppVersion() {
        int appVersion = 0;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        }catch(Exception ex){
            ObjectErrorManager.logHandledException("GET_APP_VERSION", ex);
        }
        return appVersion;
    }

    /**
     * A debug override from ObjectConfigDebug wins; otherwise the installer package name decides.
     * For example, an installer starting with com.android gives ANDROID_STORE_GOOGLE_PLAY, one
     * starting with com.amazon gives ANDROID_STORE_AMAZON, and a null or any other name gives
     * ANDROID_LOCALLY_INSTALLED_APK.
     */
    public AppStoreType getAppStoreType() {

        final AppStoreType forcedAppStoreDebug = ObjectConfigDebug.get_FORCE_APP_STORE();
        //if there is a force store debug
        if(forcedAppStoreDebug != null) {
            return forcedAppStoreDebug;
        }

        final PackageManager packageManager = getPackageManager();
        final String installerName = packageManager.getInstallerPackageName(getPackageName());

        AppStoreType appStoreType = null;

        if(installerName == null) {
            appStoreType = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
        }else if(installerName.startsWith("com.android")) { //"com.android.vending"
            appStoreType = AppStoreType.ANDROID_STORE_GOOGLE_PLAY;
        }else if(installerName.startsWith("com.amazon")) {
            appStoreType = AppStoreType.ANDROID_STORE_AMAZON;
        }else {
            appStoreType = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
        }

        return appStoreType;
    }

    @Override
    protected void onPause() {
        // Ads are paused and the match is saved before super.onPause() hands the pause on to
        // libGDX.
        final ObjectAdsRuntimeImplAndroid adsRuntime = (ObjectAdsRuntimeImplAndroid) objectGame.runtimeManager.getAdsRuntime();
        if(adsRuntime != null) {
            adsRuntime.onPause();
        }

        //save opened match if applicable
        saveGameOnPauseIfApplicable();

        super.onPause();
    }

    /** Saves the header of an unfinished match when the app is paused on the match screen. */
    private void saveGameOnPauseIfApplicable() {
        ObjectCurrentMatch currentMatch = objectGame.currentMatch;

        // Skips matches that are finished or already playing their end animation, and saves only
        // when the screen on show is the match screen.
        if(currentMatch != null
            && !currentMatch.finished
            && !currentMatch.isAnimatingMatchEnd) {

            ObjectBaseScreen currentScreen = (ObjectBaseScreen) objectGame.getScreen();
            if(currentScreen != null && currentScreen.screenType == ObjectScreenType.MATCH) {
                objectGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both runtimes are reached through the game, so nothing is forwarded before onCreate has
        // built it.
        if(objectGame != null) {
            final ObjectAdsRuntimeImplAndroid adsRuntime = (ObjectAdsRuntimeImplAndroid) objectGame.runtimeManager.getAdsRuntime();
            if(adsRuntime != null) {
                adsRuntime.onResume();
            }

            final ObjectIapRuntimeImplAndroid iapRuntimeAndroid = (ObjectIapRuntimeImplAndroid) objectGame.runtimeManager.getIapRuntime();
            iapRuntimeAndroid.onAppResumed();

            // Stamps the resume time on the game, in epoch milliseconds.
            objectGame.lastResumedAppMs = System.currentTimeMillis();
        }

        //forces loading of the AsyncTask class
        try {
            // Loads AsyncTask here on the UI thread, so its static setup runs on that thread. Any
            // Throwable is swallowed, so resume never fails because of this step.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {

        if(objectGame != null) {
            // The ads and purchase runtimes are told of the destroy before super.onDestroy() runs.
            final ObjectAdsRuntimeImplAndroid adsRuntime = (ObjectAdsRuntimeImplAndroid) objectGame.runtimeManager.getAdsRuntime();
            if(adsRuntime != null) {
                adsRuntime.onDestroy();
            }

            final ObjectIapRuntimeImplAndroid iapRuntimeAndroid = (ObjectIapRuntimeImplAndroid) objectGame.runtimeManager.getIapRuntime();
            iapRuntimeAndroid.onAppDestroyed();
        }

        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();

        if(objectGame != null) {
            final ObjectIapRuntimeImplAndroid iapRuntimeAndroid = (ObjectIapRuntimeImplAndroid) objectGame.runtimeManager.getIapRuntime();
            // The purchase runtime hears of each start after the activity's own onStart has run.
            iapRuntimeAndroid.onAppStarted();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(objectGame != null) {
            final ObjectIapRuntimeImplAndroid iapRuntimeAndroid = (ObjectIapRuntimeImplAndroid) objectGame.runtimeManager.getIapRuntime();
            // Only the request and result codes are passed on to the purchase runtime, after the
            // superclass has handled the result.
            iapRuntimeAndroid.onAppActivityResult(requestCode, resultCode);
        }
    }


}
