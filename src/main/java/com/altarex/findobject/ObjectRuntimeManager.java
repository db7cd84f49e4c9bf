/*
 * Declares the services that the shared game code needs from the platform it runs on: the link
 * back to the game, threading, analytics and remote parameters, store facts, ads and purchase
 * runtimes, database files, device facts and error reporting. ObjectGame passes itself to
 * setObjectGame while it is being constructed.
 */
package com.altarex.findobject;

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

/**
 * Interface definition for runtime based services. This abstract the runtime the game runs
 * so it does not mind which functions are supported or not.
 *
 */
public interface ObjectRuntimeManager {

    /**
     * Called from the ObjectGame constructor, before any manager is created.
     */
    public void setObjectGame(ObjectGame objectGame);

    public ObjectRuntimeType getRuntimeType();

    public void postRunnableOnMainThread(Runnable runnable);

    public boolean isAdRunningOnForeground();
    public boolean isRemoteParamEnabled(ObjectRemoteParamType remoteParamType);

    public void openNativeStoreToRate();

    public void notifyAnalyticsEvent(ObjectAnalyticsEventType analyticsEventType);
    public void sendAnalyticsScreenView(String screenViewName);

    //loads remote params
    public void loadRemoteParams();

    //just to be accessible from the common code
    public int getAppVersion();
    public AppStoreType getAppStoreType();
    public String getPackageName();
    public ObjectAdsRuntime getAdsRuntime();
    public ObjectIapRuntime getIapRuntime();
    public boolean hasIapImplemented();

    public String getServerApiUrl();

    public File getDatabaseFile(String dbName);
    public void deleteDatabase(String dbName);

    public ObjectLanguageType getDeviceLanguage();

    public ObjectDatabaseStatics buildDatabaseStatics();
    public ObjectDatabaseDynamics buildDatabaseDyn();

    /**
     * ObjectGame.hasInternetConnection forwards here.
     */
    public boolean hasInternetConnection();

    public String getDeviceModelName();

    public int getOSVersion();

    /**
     * Called from catch blocks in the game and the Android activity, alongside local error
     * logging.
     */
    public void reportFirebaseError(String errorType, Exception ex);
}
