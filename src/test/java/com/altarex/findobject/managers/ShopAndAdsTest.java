/*
 * Robolectric tests that drive the running app with taps at screen points, element taps and key
 * events. They check shop purchases with stars, the remove-ads offer and purchase, banner and
 * interstitial pacing, and the Firebase calls printed to standard output. A new Device is built
 * before each test, and every test calls launchToMenu itself. Each tap helper waits a short fixed
 * time so the UI settles. screenText turns the current screen into text that the assertions
 * search.
 */
package com.altarex.findobject.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.device.Device;
import com.altarex.findobject.device.ScreenDump;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.ObjectScreenMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Shop, remove-ads purchase, ads, analytics and lifecycle, through the activity on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndAdsTest {

    /**
     * Shared tap points. After BUY_LION opens the buy dialog, NO leaves stars and lock unchanged
     * and YES completes the purchase, as the shop test checks.
     */
    private static final float[] SHOP = {50, 667};
    private static final float[] BUY_LION = {300, 147};
    private static final float[] YES = {317, 352};
    private static final float[] NO = {163, 352};

    private Device device;

    @Before
    public void launch() {
        device = new Device(System.out);
    }

    private void launchToMenu() {
        device.launch();
        device.waitMs(1500);
    }

    private ObjectGame game() {
        return device.game();
    }

    private ObjectAdsRuntimeImplAndroid ads() {
        return (ObjectAdsRuntimeImplAndroid) game().runtimeManager.getAdsRuntime();
    }

    private String screenText() {
        return ScreenDump.of(device.screen());
    }

    /**
     * Each tap waits 50 ms, so the effect reaches the screen before the next step reads it.
     */
    private void tap(float[] point) {
        device.tap(point[0], point[1]);
        device.waitMs(50);
    }

    /**
     * Taps into the very easy boards only when the main menu is showing, so this also works from
     * board selection. After the start wait, a visible dialog is closed with one more tap.
     */
    private void startFirstVeryEasyBoard() {
        if (device.screen().screenType == ObjectScreenType.MAIN_MENU) {
            tap(new float[]{240, 565});
        }
        tap(new float[]{100, 600});
        device.waitMs(2500);
        if (device.screen().currentShowingDialog != null && device.screen().currentShowingDialog.isVisible()) {
            tap(new float[]{240, 346});
        }
    }

    private void tapElement(int elementId) {
        device.tapElement(elementId);
        device.waitMs(50);
    }

    /** Finds dog, bike and ball on the first VERYEASY board, says no to find-all if asked, and closes the end panel. */
    private void finishFirstVeryEasyBoard() {
        startFirstVeryEasyBoard();
        tapElement(1);
        tapElement(2);
        tapElement(3);
        device.waitMs(300);
        if (device.screen().currentShowingDialog != null && device.screen().currentShowingDialog.isVisible()) {
            tap(NO);
        }
        // Waits up to 10 seconds for the end panel, then taps its button and waits for the return
        // to board selection.
        assertTrue(device.waitUntil(() -> ((ObjectScreenMatch) device.screen()).panelMatchEnd.isVisible(), 10000));
        device.waitMs(200);
        tap(new float[]{240, 294});
        device.waitMs(2000);
    }

    @Test
    public void theShopSellsALockedObjectForTwentyStarsAfterYes() {
        launchToMenu();
        // 25 stars buy one object at 20 and leave 5, the "x5" checked below.
        game().prefsManager.setNewStarCount(25);
        tap(SHOP);
        assertEquals(ObjectScreenType.SHOP, device.screen().screenType);
        // The locked cell for element 95 shows its art and the price of 20.
        assertTrue(screenText().contains("image elem095v1 at 250,130"));
        assertTrue(screenText().contains("label \"20\" at 250,186"));

        tap(BUY_LION);
        assertTrue(screenText().contains("dialog: BUY OBJECT"));
        // No must leave both the balance and the lock as they were.
        tap(NO);
        assertEquals(25, game().starManager.getCountOfStars());
        assertFalse(game().elementManager.isAvailableElement(95));

        tap(BUY_LION);
        tap(YES);
        // After yes the balance is 25 - 20 = 5, and the price label leaves the cell.
        assertEquals(5, game().starManager.getCountOfStars());
        assertTrue(game().elementManager.isAvailableElement(95));
        assertTrue(screenText().contains("label \"x5\""));
        assertFalse(screenText().contains("label \"20\" at 250,186"));

        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ObjectScreenType.MAIN_MENU, device.screen().screenType);
        // After a restart, version 0 of element 95 is still recorded as available.
        device.restart();
        device.waitMs(1500);
        tap(SHOP);
        assertTrue(game().elementManager.isAvailableVersion(95, 0));
        tap(new float[]{31, 769});
        assertEquals(ObjectScreenType.MAIN_MENU, device.screen().screenType);
    }

    @Test
    public void tooFewStarsGiveAToastAndAFailedSaveGivesTheStarsBack() {
        launchToMenu();
        // 19 is one short of the price of 20, so the tap brings only the toast and no dialog.
        game().prefsManager.setNewStarCount(19);
        tap(SHOP);
        tap(BUY_LION);
        assertFalse(screenText().contains("dialog:"));
        assertTrue(device.waitUntil(() -> screenText().contains("label \"You don't have enough stars!\""), 2000));

        // With exactly the price the dialog opens. The dropped save_element_available table makes
        // the save fail, so the 20 stars come back and element 95 stays locked.
        game().prefsManager.setNewStarCount(20);
        final SQLiteDatabase database = SQLiteDatabase.openDatabase(game().runtimeManager.getDatabaseFile("objectdyn").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        database.execSQL("DROP TABLE save_element_available");
        database.close();
        tap(BUY_LION);
        tap(YES);
        assertEquals(20, game().starManager.getCountOfStars());
        assertFalse(game().elementManager.isAvailableElement(95));
        assertTrue(device.waitUntil(() -> screenText().contains("label \"Could not complete purchase, please try again later.\""), 2000));
    }

    @Test
    public void removeAdsIsOfferedWithIapAndOnlyAnOwnedPurchaseRemovesTheAds() {
        launchToMenu();
        // At first the menu has no remove-ads button. Setting the installer package name on the
        // restarted app makes the button appear.
        assertFalse(screenText().contains("mainmenubtnremoveads"));

        device.restart();
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(Device.PACKAGE, "com.android.vending");
        device.waitMs(1500);
        assertTrue(screenText().contains("button mainmenubtnremoveads"));
        // Pressing remove ads only starts a purchase. Nothing is owned yet, so ads stay and the
        // match shows its banner.
        tap(new float[]{441, 761});
        assertFalse(game().adsManager.isAdsRemoved());
        assertTrue(game().databaseManager.getOwnedIaps().isEmpty());
        startFirstVeryEasyBoard();
        assertTrue(ads().isBannerShown());
        assertTrue(screenText().contains("image bkgbottombannerwhiterect at -1,0 size 482x64"));

        ((ObjectIapRuntimeImplAndroid) game().runtimeManager.getIapRuntime()).storeOwnedItems.add(ObjectIapPurchasableItemType.object_remove_ads_v1);
        // Pause and resume let owned purchases be read again. With remove-ads now owned, ads are
        // removed and the banner hides at once; the bottom banner art is gone after the wait.
        device.pause();
        device.resume();
        assertTrue(game().adsManager.isAdsRemoved());
        assertFalse(ads().isBannerShown());
        device.waitMs(1200);
        assertFalse(screenText().contains("bkgbottombannerwhiterect at -1,0"));
        assertFalse(screenText().contains("bkgbottombannerwaves"));

        // Back twice and a new match still show no banner. Back twice more reaches a menu without
        // the remove-ads button.
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        startFirstVeryEasyBoard();
        device.waitMs(1200);
        assertFalse(ads().isBannerShown());
        assertFalse(screenText().contains("bkgbottombannerwhiterect at -1,0"));
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        assertFalse(screenText().contains("mainmenubtnremoveads"));
    }

    @Test
    public void theBannerShowsOnlyInMatchesAndInterstitialsArePacedAndStopWhenAdsAreRemoved() {
        launchToMenu();
        // The menu has no banner; the match shows one, and finishing it hides it again.
        assertFalse(ads().isBannerShown());
        startFirstVeryEasyBoard();
        assertTrue(ads().isBannerShown());
        finishFirstVeryEasyBoard();
        assertEquals(ObjectScreenType.SELECT_BOARD, device.screen().screenType);
        assertFalse(ads().isBannerShown());
        // The first finished match shows one interstitial. The second finish follows soon after
        // and adds none.
        assertEquals(1, ads().getInterstitialsShown());
        finishFirstVeryEasyBoard();
        assertEquals(1, ads().getInterstitialsShown());

        ((ObjectIapRuntimeImplAndroid) game().runtimeManager.getIapRuntime()).storeOwnedItems.add(ObjectIapPurchasableItemType.object_remove_ads_v1);
        // Only a wait happens here, with no pause or resume, and afterwards ads count as removed.
        device.waitMs(5100);
        assertTrue(game().adsManager.isAdsRemoved());
        // With ads removed, an explicit interstitial request and a new match add neither an
        // interstitial nor a banner.
        game().adsManager.showInterstitialIfApplicable();
        startFirstVeryEasyBoard();
        assertEquals(1, ads().getInterstitialsShown());
        assertFalse(ads().isBannerShown());
    }

    @Test
    public void screenEventsMatchViewsAndRemoteParamsReachFirebase() {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        // The Firebase calls appear as prefixed lines on standard output, so it is captured. The
        // finally block restores it even if launching fails.
        System.setOut(new PrintStream(printed, true));
        try {
            launchToMenu();
            startFirstVeryEasyBoard();
        } finally {
            System.setOut(console);
        }
        final String firebase = printed.toString();
        // Expected: the remote config fetch, a named event for each screen reached, and the
        // match's screen_view with its screen_name.
        assertTrue(firebase.contains("[firebase-remoteconfig] fetchAndActivate"));
        assertTrue(firebase.contains("[firebase-analytics] SCREEN_MAIN_MENU"));
        assertTrue(firebase.contains("[firebase-analytics] SCREEN_SELECT_BOARD"));
        assertTrue(firebase.contains("[firebase-analytics] screen_view Bundle[{screen_name=Match_VERYEASY}]"));
        assertTrue(firebase.contains("[firebase-analytics] SCREEN_MATCH"));
    }
}
