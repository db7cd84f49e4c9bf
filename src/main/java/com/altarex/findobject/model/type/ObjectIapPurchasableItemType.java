package com.altarex.findobject.model.type;

/**
 * PurchaseProductType - distinct list of product SKUs that may be purchased, each containing one or more
 * unlockable features/content.
 */
public enum ObjectIapPurchasableItemType {

    /**
     * The constant name doubles as the Google and Amazon SKU, so renaming it breaks lookup on
     * those stores.
     */
    object_remove_ads_v1(28281, "com.altarex.findobject.removeads", new ObjectIapUnlockableFeatureType[]{ObjectIapUnlockableFeatureType.REMOVE_ADS}),
    ;

    public final int googleNumericCode;
    public final String appleProductId;
    public final ObjectIapUnlockableFeatureType[] containedFeatures;

    ObjectIapPurchasableItemType(int googleNumericCode, String appleProductId, ObjectIapUnlockableFeatureType[] containedFeatures) {
        this.googleNumericCode = googleNumericCode;
        this.appleProductId = appleProductId;
        this.containedFeatures = containedFeatures;
    }

    //GENERIC SEARCHER BY NAME
    public static ObjectIapPurchasableItemType fromName(String iapTypeName) {
        for (ObjectIapPurchasableItemType iapType : values()) if (iapType.name().equals(iapTypeName)) return iapType;
        return null;
    }

    /**
     * Linear scan of containedFeatures; false when the feature is absent or null.
     */
    public boolean containsFeature(ObjectIapUnlockableFeatureType featureType) {
        boolean contains = false;
        for (ObjectIapUnlockableFeatureType feat : this.containedFeatures) {
            if (feat == featureType) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    //APPLE
    public static ObjectIapPurchasableItemType fromAppleId(String appleProdId) {
        // Exact match on appleProductId; unknown or null ids return null.
        for (ObjectIapPurchasableItemType iapType : values()) if (iapType.appleProductId.equals(appleProdId)) return iapType;
        return null;
    }

    //GOOGLE
    public static ObjectIapPurchasableItemType fromGoogleSku(String googleSku) {
        // Null is returned for any SKU that does not match a constant name exactly.
        return fromName(googleSku); //on Google, the SKU is equal to the name of the enum
    }

    //AMAZON
    public static ObjectIapPurchasableItemType fromAmazonSku(String amazonSku) {
        return fromName(amazonSku); //on Amazon, the SKU is equal to the name of the enum
    }
}
