package com.altarex.findobject.managers;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectAndroidActivity;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.runtime.ObjectIapRuntime;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Play billing, which cannot be had here: a store that never takes payment. A purchase
 * ends unpaid and changes nothing; every refresh hands the store's owned list, empty here, to
 * ObjectDatabaseManager.processOwnedItems, as the real store's query would.
 */
public class ObjectIapRuntimeImplAndroid implements ObjectIapRuntime {

    private final ObjectAndroidActivity baseActivity;
    private ObjectGame objectGame;

    /** What the store says the user owns. Nothing in the app adds to it. */
    final List<ObjectIapPurchasableItemType> storeOwnedItems = new ArrayList<ObjectIapPurchasableItemType>();

    public ObjectIapRuntimeImplAndroid(ObjectAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void initialize(ObjectGame objectGame) {
        this.objectGame = objectGame;
        refreshOwnedPurchases();
    }

    @Override
    public void onPointThatCanRefreshPurchases() {
        refreshOwnedPurchases();
    }

    @Override
    public void buyPurchasableItem(ObjectIapPurchasableItemType itemType) {
        Gdx.app.log(getClass().getSimpleName(), "buyPurchasableItem: " + itemType + " on " + baseActivity.getAppStoreType() + " - store stand-in, not paid");
    }

    public void onAppStarted() {
    }

    public void onAppResumed() {
        refreshOwnedPurchases();
    }

    public void onAppDestroyed() {
    }

    public void onAppActivityResult(int requestCode, int resultCode) {
        refreshOwnedPurchases();
    }

    //only once the game has initialized the store (its databases are open by then)
    private void refreshOwnedPurchases() {
        if (objectGame != null) {
            objectGame.databaseManager.processOwnedItems(new ArrayList<ObjectIapPurchasableItemType>(storeOwnedItems));
        }
    }
}
