package com.altarex.findobject.manager.runtime;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;

/**
 * Platform side of the in-app purchases. Owned items are handed to ObjectDatabaseManager.processOwnedItems.
 */
public interface ObjectIapRuntime {

    public void initialize(ObjectGame objectGame);

    //a point of the game (menu, board selection) where the owned purchases may be read again
    public void onPointThatCanRefreshPurchases();

    public void buyPurchasableItem(ObjectIapPurchasableItemType itemType);
}
