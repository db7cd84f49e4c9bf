/*
 * Drives the app's first screens through Device under Robolectric. Each test starts on a freshly
 * launched activity from launch(), usually waits 1.5 s of drawn frames for the splash to give way
 * to the main menu, then taps points or sends keys and checks the screen type, game fields,
 * preferences or a ScreenDump text. restart() destroys the activity and launches a new one on the
 * same app data, so anything checked after it must have been saved.
 */
package com.altarex.findobject.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.altarex.findobject.device.Device;
import com.altarex.findobject.device.ScreenDump;
import com.altarex.findobject.manager.ObjectDatabaseManager;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.model.type.ObjectSettingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Splash, main menu, language, settings and exit, through the activity on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    /**
     * Tap points in game coordinates, x then y, with y counted up from the bottom, since
     * Device.touch flips y against HEIGHT.
     */
    private static final float[] NEXT_LANG = {362, 64};
    private static final float[] PREV_LANG = {118, 64};
    private static final float[] SETTINGS = {52, 752};

    private Device device;

    @Before
    public void launch() {
        device = new Device(System.out);
        device.launch();
    }

    /**
     * Device.tap already draws a frame after down and after up; the extra 50 ms of frames, about
     * three at Device's 16 ms sleep, lets a screen change finish before the caller asserts.
     */
    private void tap(float[] point) {
        device.tap(point[0], point[1]);
        device.waitMs(50);
    }

    private ObjectScreenType screenType() {
        return device.screen().screenType;
    }

    @Test
    public void splashLoadsIntoTheMenuAndASecondLaunchKeepsTheSavedData() {
        assertEquals(ObjectScreenType.SPLASH, screenType());
        assertTrue(ScreenDump.of(device.screen()).contains("label \"Loading"));
        // BACK during loading must neither exit nor skip ahead, so the screen is still SPLASH
        // afterwards.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ObjectScreenType.SPLASH, screenType());
        device.waitMs(1500);
        assertEquals(ObjectScreenType.MAIN_MENU, screenType());
        // Eleven VERYEASY boards shows the board database was loaded; the same count after the
        // restart shows the saved data survives a second launch.
        assertEquals(11, device.game().databaseManager.getBoardCount(ObjectDifficultyType.VERYEASY));
        // One NEXT_LANG tap selects PT, the first step of the cycle checked in the next test, and
        // the value after the restart must come back from saved data.
        tap(NEXT_LANG);

        device.restart();
        device.waitMs(1500);
        assertEquals(ObjectScreenType.MAIN_MENU, screenType());
        assertEquals(11, device.game().databaseManager.getBoardCount(ObjectDifficultyType.VERYEASY));
        assertEquals(ObjectLanguageType.PT, device.game().selectedLangType);
        assertFalse(device.hasExited());
        // Any log line from ObjectDatabaseManager that reports a failed database copy fails the
        // test, with the message shown.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ObjectDatabaseManager.class.getName())) {
            assertFalse(item.msg, item.msg.contains("Failed to copy Statics DB"));
        }
    }

    @Test
    public void languageArrowsCycleEveryLanguageBothWaysAndSaveIt() {
        device.waitMs(1500);
        // Five NEXT_LANG taps visit the languages in this order and end on EN; one PREV_LANG tap
        // from EN then goes back to ES.
        final ObjectLanguageType[] expected = {ObjectLanguageType.PT, ObjectLanguageType.DE, ObjectLanguageType.FR, ObjectLanguageType.ES, ObjectLanguageType.EN};
        for (ObjectLanguageType language : expected) {
            tap(NEXT_LANG);
            assertEquals(language, device.game().selectedLangType);
        }
        tap(PREV_LANG);
        assertEquals(ObjectLanguageType.ES, device.game().prefsManager.getLastSelectedLanguage());
        // The menu's button texture names carry the language prefix, so this checks that the menu
        // was redrawn for ES.
        assertTrue(ScreenDump.of(device.screen()).contains("button es_btnmainmenueasy"));
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        device.waitMs(1500);
        tap(new float[]{240, 565});
        assertEquals(ObjectScreenType.SELECT_BOARD, screenType());
        assertEquals(ObjectDifficultyType.VERYEASY, device.game().selectedDiffType);
        // Each BACK returns to the main menu, which the next tap, aimed at a menu button, relies
        // on.
        device.key(KeyEvent.KEYCODE_BACK);
        tap(new float[]{240, 354});
        assertEquals(ObjectDifficultyType.HARD, device.game().selectedDiffType);
        device.key(KeyEvent.KEYCODE_BACK);
        tap(new float[]{50, 667});
        assertEquals(ObjectScreenType.SHOP, screenType());
        device.key(KeyEvent.KEYCODE_BACK);
        tap(SETTINGS);
        assertEquals(ObjectScreenType.SETTINGS, screenType());
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ObjectScreenType.MAIN_MENU, screenType());
    }

    @Test
    public void settingsCheckboxesAreSavedAndReadBackAfterARestart() {
        device.waitMs(1500);
        tap(SETTINGS);
        assertTrue(device.game().prefsManager.isSettingOn(ObjectSettingType.SHAKE_OBJECT));
        // These two taps each toggle one checkbox. After the restart the box at y 453 reads
        // unchecked and the one at y 402 reads checked, while SHAKE_OBJECT, on before, reads off.
        tap(new float[]{97, 464});
        tap(new float[]{97, 413});
        // This tap leaves settings for the main menu, as asserted next.
        tap(new float[]{240, 355});
        assertEquals(ObjectScreenType.MAIN_MENU, screenType());

        device.restart();
        device.waitMs(1500);
        tap(SETTINGS);
        final String settings = ScreenDump.of(device.screen());
        assertTrue(settings, settings.contains("button btncheckbox[0] at 86,453"));
        assertTrue(settings, settings.contains("button btncheckbox[0] (checked) at 86,402"));
        assertFalse(device.game().prefsManager.isSettingOn(ObjectSettingType.SHAKE_OBJECT));
    }

    @Test
    public void backAndEscOnTheMenuExitTheApp() {
        device.waitMs(1500);
        // hasExited reads isFinishing on the current activity, so a restart is needed to get a
        // live activity before the ESC case can be checked.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.hasExited());
        device.restart();
        device.waitMs(1500);
        assertFalse(device.hasExited());
        device.key(KeyEvent.KEYCODE_ESCAPE);
        assertTrue(device.hasExited());
    }
}
