package com.altarex.findobject.model.type;

/**
 * a single feature which is unlocked after the player purchases an item containing it
 */
public enum ObjectIapUnlockableFeatureType {

    /**
     * Referenced by purchasable items through their containedFeatures arrays.
     */
    REMOVE_ADS,
    ;

}
