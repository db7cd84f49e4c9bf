/*
 * Adapts the game's platform-neutral runtime calls to Android by forwarding each one to the
 * hosting activity, to the Android system or to one of two runtimes this class owns. The
 * constructor builds the ads and IAP runtimes once from the same activity, and the getters return
 * those same instances every time. Firebase analytics and remote config are read from activity
 * fields that may be null. Every method that uses them checks for null first, then does nothing or
 * falls back to the enum default. Failures while opening the store page or reading the manifest
 * URL are logged, not thrown.
 */
package com.altarex.findobject;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.altarex.findobject.database.ObjectDatabaseDynamicsImplAndroid;
import com.altarex.findobject.database.ObjectDatabaseStaticsImplAndroid;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.managers.ObjectAdsRuntimeImplAndroid;
import com.altarex.findobject.managers.ObjectIapRuntimeImplAndroid;
import com.altarex.findobject.manager.runtime.ObjectAdsRuntime;
import com.altarex.findobject.manager.runtime.ObjectIapRuntime;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;
import com.altarex.findobject.model.type.AppStoreType;
import com.altarex.findobject.model.type.ObjectAnalyticsEventType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectRemoteParamType;
import com.altarex.findobject.model.type.ObjectRuntimeType;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Android runtime of the game: database files, store, ads and IAP runtimes and Firebase through the activity.
 */
public class ObjectRuntimeManagerImplAndroid implements ObjectRuntimeManager {

    //manifest meta-data holding the game server's URL
    private static final String SERVER_API_URL_META = "com.altarex.findobject.SERVER_API_URL";

    private final ObjectAndroidActivity baseActivity;
    private final ObjectAdsRuntimeImplAndroid adsRuntime;
    private final ObjectIapRuntimeImplAndroid iapRuntime;

    /**
     * Both runtimes are built here from the same activity, so getAdsRuntime and getIapRuntime
     * always hand out these two objects and no others.
     */
    public ObjectRuntimeManagerImplAndroid(ObjectAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.adsRuntime = new ObjectAdsRuntimeImplAndroid(baseActivity);
        this.iapRuntime = new ObjectIapRuntimeImplAndroid(baseActivity);
    }

    /**
     * Called by the activity once the game and its view exist.
     */
    public void onAppCreated() {
        adsRuntime.createBannerView();
    }

    @Override
    public void setObjectGame(ObjectGame objectGame) {
        //the database builders read the game from the activity while the game constructor still runs
        baseActivity.objectGame = objectGame;
    }

    @Override
    public ObjectRuntimeType getRuntimeType() {
        return ObjectRuntimeType.ANDROID;
    }

    @Override
    public void postRunnableOnMainThread(Runnable runnable) {
        // runOnUiThread runs the runnable at once when the caller is already on the UI thread, and
        // otherwise queues it.
        baseActivity.runOnUiThread(runnable);
    }

    @Override
    public boolean isAdRunningOnForeground() {
        return adsRuntime.isAdRunningOnForeground();
    }

    @Override
    public boolean isRemoteParamEnabled(ObjectRemoteParamType remoteParamType) {
        // Without remote config the enum's own default decides, and any non-zero defaultValue
        // counts as enabled: 0 is off and 1 is on.
        if (baseActivity.mFirebaseRemoteConfig == null) {
            return remoteParamType.defaultValue != 0;
        }
        // The fetched long is read under the enum constant's name, the same key loadRemoteParams
        // registers its default under. A key the server never sent therefore falls back to that
        // default once it is in place.
        return baseActivity.mFirebaseRemoteConfig.getLong(remoteParamType.name()) != 0;
    }

    @Override
    public void openNativeStoreToRate() {
        try {
            // Builds a market: URI from the running package name. When no installed app handles
            // it, startActivity throws ActivityNotFoundException, which lands in the catch below.
            baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception ex) {
            // Logged locally and also sent as an app_error analytics event, so a device with no
            // store app does not crash here.
            ObjectErrorManager.logHandledException("OPEN_STORE_TO_RATE", ex);
            reportFirebaseError("OPEN_STORE_TO_RATE", ex);
        }
    }

    @Override
    public void notifyAnalyticsEvent(ObjectAnalyticsEventType analyticsEventType) {
        if (baseActivity.mFirebaseAnalytics != null) {
            // The enum constant's name is the event name, and the event carries no parameters.
            baseActivity.mFirebaseAnalytics.logEvent(analyticsEventType.name(), null);
        }
    }

    @Override
    public void sendAnalyticsScreenView(String screenViewName) {
        if (baseActivity.mFirebaseAnalytics != null) {
            // Uses the generic screen_view event with the name under screen_name, for example
            // Match_VERYEASY, as the shop test expects.
            final Bundle params = new Bundle();
            params.putString("screen_name", screenViewName);
            baseActivity.mFirebaseAnalytics.logEvent("screen_view", params);
        }
    }

    @Override
    public void loadRemoteParams() {
        if (baseActivity.mFirebaseRemoteConfig != null) {
            // Every enum constant is registered with its defaultValue widened to long, matching
            // the getLong read in isRemoteParamEnabled.
            final Map<String, Object> defaults = new HashMap<String, Object>();
            for (ObjectRemoteParamType remoteParamType : ObjectRemoteParamType.values()) {
                defaults.put(remoteParamType.name(), (long) remoteParamType.defaultValue);
            }
            // Defaults go in before the fetch. Neither returned task is awaited, so this returns
            // before any fetched values are active.
            baseActivity.mFirebaseRemoteConfig.setDefaultsAsync(defaults);
            baseActivity.mFirebaseRemoteConfig.fetchAndActivate();
        }
    }

    @Override
    public int getAppVersion() {
        return baseActivity.getAppVersion();
    }

    @Override
    public AppStoreType getAppStoreType() {
        return baseActivity.getAppStoreType();
    }

    @Override
    public String getPackageName() {
        return baseActivity.getPackageName();
    }

    @Override
    public ObjectAdsRuntime getAdsRuntime() {
        return adsRuntime;
    }

    @Override
    public ObjectIapRuntime getIapRuntime() {
        return iapRuntime;
    }

    @Override
    public boolean hasIapImplemented() {
        return getAppStoreType().hasIapImplemented;
    }

    @Override
    public String getServerApiUrl() {
        String serverApiUrl = null;
        try {
            // A missing key makes getString return null without logging. A manifest with no
            // meta-data at all leaves metaData null, so this chain throws, and the catch logs it
            // and returns null.
            serverApiUrl = baseActivity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(SERVER_API_URL_META);
        } catch (Exception ex) {
            ObjectErrorManager.logHandledException("GET_SERVER_API_URL", ex);
        }
        return serverApiUrl;
    }

    @Override
    public File getDatabaseFile(String dbName) {
        // A path inside the app's private database directory; the file need not exist yet.
        return baseActivity.getDatabasePath(dbName);
    }

    @Override
    public void deleteDatabase(String dbName) {
        baseActivity.deleteDatabase(dbName);
    }

    @Override
    public ObjectLanguageType getDeviceLanguage() {
        // Only the first locale of the user's list is used. Configuration.getLocales exists from
        // API 24.
        final Locale locale = baseActivity.getResources().getConfiguration().getLocales().get(0);
        // Upper-casing with Locale.ROOT makes the match independent of the device's own casing
        // rules, so "de" becomes "DE". When fromName returns null, the language falls back to EN.
        final ObjectLanguageType deviceLanguage = ObjectLanguageType.fromName(locale.getLanguage().toUpperCase(Locale.ROOT));
        return deviceLanguage == null ? ObjectLanguageType.EN : deviceLanguage;
    }

    @Override
    public ObjectDatabaseStatics buildDatabaseStatics() {
        // Each call returns a new instance built over the activity, which reads the game that
        // setObjectGame stored.
        return new ObjectDatabaseStaticsImplAndroid(baseActivity);
    }

    @Override
    public ObjectDatabaseDynamics buildDatabaseDyn() {
        return new ObjectDatabaseDynamicsImplAndroid(baseActivity);
    }

    @Override
    public boolean hasInternetConnection() {
        return baseActivity.hasInternetConnection();
    }

    @Override
    public String getDeviceModelName() {
        return Build.MODEL;
    }

    @Override
    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public void reportFirebaseError(String errorType, Exception ex) {
        if (baseActivity.mFirebaseAnalytics != null) {
            final Bundle params = new Bundle();
            params.putString("error_type", errorType);
            // String.valueOf turns a null exception into "null" instead of throwing. Otherwise it
            // sends the exception's toString, which is its class name and message.
            params.putString("exception", String.valueOf(ex));
            baseActivity.mFirebaseAnalytics.logEvent("app_error", params);
        }
    }
}
