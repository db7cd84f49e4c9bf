/*
 * Robolectric tests that launch the app through Device, wait for the menu, and check how the
 * Android runtime is wired into the game. They also check how the IAP runtime moves owned items
 * into the database and the ads manager. Each test starts from a fresh launch and keeps the game
 * and its IAP runtime in fields.
 */
package com.altarex.findobject.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.ObjectRuntimeManagerImplAndroid;
import com.altarex.findobject.device.Device;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AndroidRuntimeTest {

    private Device device;
    private ObjectGame game;
    private ObjectIapRuntimeImplAndroid iap;

    @Before
    public void launchToMenu() {
        device = new Device(System.out);
        device.launch();
        device.waitMs(1500);
        game = device.game();
        iap = (ObjectIapRuntimeImplAndroid) game.runtimeManager.getIapRuntime();
    }

    /**
     * getDeclaredField sees only fields declared by that exact class, so the database check passes
     * the superclass, where objectGame is declared.
     */
    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        final Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void activityJoinsTheGameToTheAndroidRuntime() throws Exception {
        assertTrue(game.runtimeManager instanceof ObjectRuntimeManagerImplAndroid);
        assertTrue(game.runtimeManager.getAdsRuntime() instanceof ObjectAdsRuntimeImplAndroid);
        assertSame(game, device.activity.objectGame);
        // Both databases the runtime built must hold the very game instance the activity holds.
        for (String database : new String[]{"databaseStatics", "databaseDyn"}) {
            final Object built = field(game.databaseManager, game.databaseManager.getClass(), database);
            assertSame(game, field(built, built.getClass().getSuperclass(), "objectGame"));
        }
    }

    @Test
    public void buyingFromTheStoreStandInLeavesAdsOn() {
        // A buy request alone owns nothing: ads stay on and no IAP is recorded.
        iap.buyPurchasableItem(ObjectIapPurchasableItemType.object_remove_ads_v1);
        device.waitMs(100);
        assertFalse(game.adsManager.isAdsRemoved());
        assertTrue(game.databaseManager.getOwnedIaps().isEmpty());
    }

    @Test
    public void refreshStoresOwnedItemsAndRemovesAdsOnlyWhenOwned() {
        // A refresh with nothing owned must not remove ads. Once storeOwnedItems holds the
        // remove-ads item, the next refresh stores exactly that item, removes ads and hides the
        // banner.
        iap.onPointThatCanRefreshPurchases();
        device.waitMs(100);
        assertFalse(game.adsManager.isAdsRemoved());

        iap.storeOwnedItems.add(ObjectIapPurchasableItemType.object_remove_ads_v1);
        iap.onPointThatCanRefreshPurchases();
        device.waitMs(100);
        assertEquals(Collections.singletonList(ObjectIapPurchasableItemType.object_remove_ads_v1), game.databaseManager.getOwnedIaps());
        assertTrue(game.adsManager.isAdsRemoved());
        assertFalse(((ObjectAdsRuntimeImplAndroid) game.runtimeManager.getAdsRuntime()).isBannerShown());
    }
}
