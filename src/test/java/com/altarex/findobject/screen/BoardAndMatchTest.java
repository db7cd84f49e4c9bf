/*
 * Robolectric tests that launch the app, open the very easy boards and play matches with screen
 * taps, element taps and keys. They check board paging, the sound setting, hits and misses, camera
 * limits, saved progress, stars, the end dialogs, server commands and the rating prompt. Each test
 * gets a fresh device and a GameServer at the device's server URL, and stopServer stops the server
 * after each test. The helpers pair every tap with a short wait and read state from the screen
 * dump, the current match and the database.
 */
package com.altarex.findobject.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.device.Device;
import com.altarex.findobject.device.GameServer;
import com.altarex.findobject.device.ScreenDump;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Board selection and matches, through the activity on the device stand-in, with the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardAndMatchTest {

    private static final float[] BOARD_1 = {100, 600};
    private static final float[] BOARD_2 = {240, 600};
    private static final float[] NEXT_PAGE = {395, 113};
    private static final float[] PREV_PAGE = {85, 113};
    private static final float[] YES = {317, 352};
    private static final float[] NO = {163, 352};

    private Device device;
    private GameServer server;

    @Before
    public void launchToVeryEasyBoards() throws Exception {
        server = new GameServer(Device.serverUrl(), System.out);
        device = new Device(System.out);
        device.launch();
        device.waitMs(1500);
        openVeryEasyBoards();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openVeryEasyBoards() {
        tap(new float[]{240, 565});
    }

    private ObjectGame game() {
        return device.game();
    }

    private ObjectCurrentMatch match() {
        return game().currentMatch;
    }

    private String screenText() {
        return ScreenDump.of(device.screen());
    }

    private void tap(float[] point) {
        device.tap(point[0], point[1]);
        device.waitMs(50);
    }

    /** Opens a board, waits for the start animation and closes the first challenge message. */
    private void startBoard(float[] board) {
        tap(board);
        device.waitMs(2500);
        if (device.screen().currentShowingDialog != null && device.screen().currentShowingDialog.isVisible()) {
            tap(new float[]{240, 346});
        }
    }

    private Vector2 centreOf(int elementId) {
        return ScreenDump.centreOf((ObjectScreenMatch) device.screen(), elementId);
    }

    private void tapElement(int elementId) {
        device.tapElement(elementId);
        device.waitMs(50);
    }

    /** The challenge star of a match whose squirrel was caught (here only when it lay over an object). */
    private int challengeStar() {
        return match().hasFoundChallenge ? 1 : 0;
    }

    private boolean dialogShown() {
        return device.screen().currentShowingDialog != null && device.screen().currentShowingDialog.isVisible();
    }

    /** Waits for the end panel and presses its OK, back to board selection. */
    private void closeEndPanel() {
        assertTrue(device.waitUntil(() -> ((ObjectScreenMatch) device.screen()).panelMatchEnd.isVisible(), 10000));
        device.waitMs(200);
        tap(new float[]{240, 294});
        assertEquals(ObjectScreenType.SELECT_BOARD, device.screen().screenType);
    }

    /** The sounds the activity's sound pool has played. */
    private List<?> playedSounds() throws Exception {
        // Reaches the Robolectric shadow of the audio's private sound pool and returns the list of
        // sounds it recorded. A test can clear the list and then check that nothing new was
        // played.
        final Field pool = DefaultAndroidAudio.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        final Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
        played.setAccessible(true);
        return (List<?>) played.get(Shadow.extract(pool.get(device.activity.getAudio())));
    }

    /**
     * Taps the three objects this board asks for, then waits 300 ms for the end-of-match handling.
     */
    private void findDogBikeAndBall() {
        tapElement(1);
        tapElement(2);
        tapElement(3);
        device.waitMs(300);
    }

    @Test
    public void boardSelectionPagesClampAndKeepsTheSoundSetting() throws Exception {
        assertEquals(ObjectScreenType.SELECT_BOARD, device.screen().screenType);
        String boards = screenText();
        // The first page shows board 9 and no previous-page button.
        assertTrue(boards, boards.contains("label \"EASY\"") && boards.contains("label \"9\"") && !boards.contains("commonbtnprev"));
        // Two taps on next stop at page 1, which shows board 11 and no next button; two taps back
        // stop at page 0.
        tap(NEXT_PAGE);
        tap(NEXT_PAGE);
        assertEquals(1, game().selectedBoardPageNumber);
        boards = screenText();
        assertTrue(boards, boards.contains("label \"11\"") && !boards.contains("label \"9\"") && !boards.contains("commonbtnnext"));
        tap(PREV_PAGE);
        tap(PREV_PAGE);
        assertEquals(0, game().selectedBoardPageNumber);

        // Sound effects go off. An object sound then plays nothing, and after a restart the sound
        // button is still drawn in state [0].
        tap(new float[]{420, 756});
        assertFalse(game().prefsManager.isSoundEffectsOn());
        playedSounds().clear();
        game().soundManager.playObjectRandomSoundByElemId(1);
        device.waitMs(50);
        assertTrue(playedSounds().isEmpty());
        device.restart();
        device.waitMs(1500);
        openVeryEasyBoards();
        assertTrue(screenText().contains("button selboardtopbarbtnsound[0] at"));
        // This point returns to the main menu, and so does the back key from board selection.
        tap(new float[]{60, 756});
        assertEquals(ObjectScreenType.MAIN_MENU, device.screen().screenType);
        openVeryEasyBoards();
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ObjectScreenType.MAIN_MENU, device.screen().screenType);
    }

    @Test
    public void tapsFindTheNamedObjectOrCostTimeAndTheViewMovesWithinItsBounds() {
        startBoard(BOARD_1);
        assertTrue(screenText().contains("find \"dog\""));
        // Tapping element 37 while dog is asked is a miss. It costs 5 seconds, or 6 when the match
        // clock ticks in between, and finds nothing.
        final int seconds = match().totalSecondsPlayed;
        tapElement(37);
        final int penalty = match().totalSecondsPlayed - seconds;
        assertTrue(penalty == 5 || penalty == 6);
        assertTrue(match().foundIconsList.isEmpty());

        // Hitting element 1 removes it from the screen, records one find and moves the prompt to
        // bike, without ending the match.
        tapElement(1);
        assertNull(centreOf(1));
        assertEquals(1, match().foundIconsList.size());
        assertFalse(game().intraMatchManager.checkIfMatchEnded());
        assertFalse(match().finished);
        assertTrue(screenText().contains("find \"bike\""));
        assertTrue(screenText().contains("image bkgbottombannerwhiterect at 0,735 size 160x4"));

        final ObjectScreenMatch screen = (ObjectScreenMatch) device.screen();
        final float startZoom = screen.cameraMatch.zoom;
        // Two wheel steps in give 0.8 × 0.8 = 0.64 of the start zoom. After a pinch reaches the
        // closest zoom, one more step changes nothing.
        device.scroll(-2);
        assertEquals(startZoom * 0.64f, screen.cameraMatch.zoom, 0.01f);
        device.pinch(4);
        final float closest = screen.cameraMatch.zoom;
        device.scroll(-1);
        assertEquals(closest, screen.cameraMatch.zoom, 0.001f);
        final float cameraX = screen.cameraMatch.position.x;
        // Dragging right by 40 moves the camera left, so the board follows the finger.
        device.drag(240, 400, 280, 400);
        assertTrue(screen.cameraMatch.position.x < cameraX);
        // Ten steps out stop just above the start zoom, within 10% of it.
        device.scroll(10);
        assertTrue(screen.cameraMatch.zoom > startZoom && screen.cameraMatch.zoom < startZoom * 1.1f);
    }

    @Test
    public void theSquirrelCaughtInTimeAndTheFoundObjectsComeBackOnResume() {
        startBoard(BOARD_2);
        final ObjectScreenMatch screen = (ObjectScreenMatch) device.screen();
        // Taps the squirrel's centre on screen, which catches it at once.
        final Vector2 squirrel = ScreenDump.centreOnScreen(screen, ScreenDump.challengeSquirrel(screen));
        tap(new float[]{squirrel.x, squirrel.y});
        assertTrue(match().hasFoundChallenge);
        device.waitMs(1500);
        tapElement(1);
        // Back in mid-match leaves the board marked Unfinished. Reopening restores the caught
        // challenge and the found object at match index 0, and shows no squirrel.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(ObjectScreenType.SELECT_BOARD, device.screen().screenType);
        assertTrue(screenText().contains("label \"Unfinished\""));

        startBoard(BOARD_2);
        assertTrue(match().hasFoundChallenge);
        assertEquals(1, match().foundIconsList.size());
        assertEquals(0, match().foundIconsList.get(0).matchIconIndex);
        assertNull(ScreenDump.challengeSquirrel((ObjectScreenMatch) device.screen()));
        assertTrue(screenText().contains("find \"dog\""));
    }

    @Test
    public void leavingPausingOrRestartingKeepsTheTimeAndFoundObjects() {
        // Mesh status is taken before the match, so leaving it must leave the managed meshes as
        // they were.
        final String meshes = Mesh.getManagedStatus();
        startBoard(BOARD_2);
        tapElement(1);
        // Over 5 seconds of play must survive leaving and reopening, and the found object stays
        // hidden.
        device.waitMs(5200);
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(meshes, Mesh.getManagedStatus());
        startBoard(BOARD_2);
        assertTrue(match().totalSecondsPlayed >= 5);
        assertFalse(ScreenDump.worldElements((ObjectScreenMatch) device.screen())[0].isVisible());

        device.waitMs(2200);
        final int seconds = match().totalSecondsPlayed;
        // Pausing saves the seconds to the board's database header, within one second of the live
        // count. A resume and a full restart then restore the time and the found object.
        device.pause();
        assertEquals(match().totalSecondsPlayed, game().databaseManager.getDynBoardHeaderBySeqNum(2, ObjectDifficultyType.VERYEASY, game().selectedLangType).currentMatchSecondsPlayed, 1);
        device.resume();
        device.restart();
        device.waitMs(1500);
        openVeryEasyBoards();
        startBoard(BOARD_2);
        assertTrue(match().totalSecondsPlayed >= seconds);
        assertEquals(0, match().foundIconsList.get(0).matchIconIndex);
        assertFalse(ScreenDump.worldElements((ObjectScreenMatch) device.screen())[0].isVisible());
    }

    @Test
    public void finishingGrantsStarsKeepsTheBestTimeShowsTheTrophyAndAsksForFindAllOnce() {
        startBoard(BOARD_1);
        // One miss before the three finds still finishes the match and asks KEEP PLAYING; No ends
        // it.
        tapElement(37);
        findDogBikeAndBall();
        assertTrue(match().finished);
        assertTrue(screenText().contains("dialog: KEEP PLAYING"));
        tap(NO);
        final int bestTime = game().databaseManager.getDynBoardHeaderBySeqNum(1, ObjectDifficultyType.VERYEASY, game().selectedLangType).bestTimeSeconds;
        // The first finish pays 2 stars, plus 1 when the squirrel was caught.
        int stars = 2 + challengeStar();
        closeEndPanel();
        assertEquals(stars, game().starManager.getCountOfStars());
        device.waitMs(1800);
        assertTrue(screenText().contains("image commonsmallstar at 122,649"));

        startBoard(BOARD_1);
        // Two misses make this run slower. No find-all dialog appears, the best time stays, and
        // the finish pays 1 star plus the challenge star.
        tapElement(37);
        tapElement(37);
        findDogBikeAndBall();
        assertFalse(screenText().contains("dialog:"));
        assertEquals(bestTime, game().databaseManager.getDynBoardHeaderBySeqNum(1, ObjectDifficultyType.VERYEASY, game().selectedLangType).bestTimeSeconds);
        stars += 1 + challengeStar();
        closeEndPanel();
        assertEquals(stars, game().starManager.getCountOfStars());
    }

    @Test
    public void yesToFindAllGoesOnUntilEveryObjectIsFound() {
        startBoard(BOARD_1);
        findDogBikeAndBall();
        // Yes keeps the match open. One scroll step zooms by 0.8 and one step back undoes it.
        // Finding 13, 24 and 37 ends the match, paying 3 stars plus the challenge star.
        tap(YES);
        assertFalse(match().finished);
        final ObjectScreenMatch screen = (ObjectScreenMatch) device.screen();
        final float zoom = screen.cameraMatch.zoom;
        device.scroll(-1);
        assertEquals(zoom * 0.8f, screen.cameraMatch.zoom, 0.01f);
        device.scroll(1);
        assertTrue(screenText().contains("find \"cat\""));
        tapElement(13);
        tapElement(24);
        tapElement(37);
        final int stars = 3 + challengeStar();
        closeEndPanel();
        assertEquals(stars, game().starManager.getCountOfStars());
    }

    @Test
    public void theServerGetsBoardResumedAndBoardFinished() {
        startBoard(BOARD_1);
        findDogBikeAndBall();
        device.waitMs(300);
        // Exactly two requests, in order: the resume when the board opens and the finish with
        // device type and time.
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0), server.requests.get(0).contains("cmdName:CmdObjectBoardResumed")
                && server.requests.get(0).contains("diffType:VERYEASY,boardSeqNum:1}"));
        assertTrue(server.requests.get(1), server.requests.get(1).contains("cmdName:CmdObjectBoardFinished")
                && server.requests.get(1).contains("deviceType:ANDROID_LOCALLY_INSTALLED_APK") && server.requests.get(1).contains("timeSeconds:"));
    }

    @Test
    public void nokAndFailedAnswersAreReportedAndOkIsNot() throws Exception {
        startBoard(BOARD_1);
        // Three openings: one with the server up, one with it stopped and one against a server
        // answering NOK. The log must hold one line for each failure and none for the OK.
        device.key(KeyEvent.KEYCODE_BACK);
        server.stop();
        startBoard(BOARD_1);
        device.key(KeyEvent.KEYCODE_BACK);
        // The NOK server takes the port from the device's server URL, so the app reaches it
        // unchanged.
        final HttpServer nokServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Device.serverUrl()).getPort()), 0);
        nokServer.createContext("/", exchange -> {
            final byte[] answer = "{\"status\":\"NOK\",\"reason\":\"test\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        nokServer.start();
        try {
            startBoard(BOARD_1);
            device.waitMs(300);
        } finally {
            nokServer.stop(0);
        }
        final StringBuilder log = new StringBuilder();
        ShadowLog.getLogs().forEach(item -> log.append(item.msg).append('\n'));
        assertEquals(1, count(log.toString(), "onCommException: API ERROR - doSendBoardResumed"));
        assertEquals(1, count(log.toString(), "onResponseNOK: API ERROR - doSendBoardResumed"));
    }

    private static int count(String text, String part) {
        // With limit -1, split keeps trailing empty parts, so the part count minus one equals the
        // matches. Splitting "a x b x" on "x" gives 3 parts, so 2 matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void afterFourFinishedMatchesTheRatingIsAskedAndYesOpensTheStorePage() {
        // Four finished matches are recorded up front, and the next finish brings the rating
        // dialog; No counts one remind-me-later.
        for (int i = 0; i < 4; i++) {
            game().prefsManager.incrementNumberOfMatchesFinished();
        }
        startBoard(BOARD_1);
        findDogBikeAndBall();
        tap(NO);
        closeEndPanel();
        assertTrue(screenText(), device.waitUntil(this::dialogShown, 5000));
        tap(NO);
        assertEquals(1, game().prefsManager.getRemindMeLaterCount());

        startBoard(BOARD_1);
        findDogBikeAndBall();
        closeEndPanel();
        // Right after a remind-me-later, a finish does not ask again.
        assertFalse(device.waitUntil(this::dialogShown, 2500));

        // Moving the remind-me-later time back lets the next finish ask again. Yes marks rating
        // finished and starts a view intent for the package's market page.
        game().databaseManager.setPrefsInt("OBJECT_APP_LAST_REMIND_ME_LATER", System.currentTimeMillis() - 115200001L);
        startBoard(BOARD_1);
        findDogBikeAndBall();
        closeEndPanel();
        assertTrue(screenText(), device.waitUntil(this::dialogShown, 5000));
        tap(YES);
        assertTrue(game().prefsManager.isRatingFinished());
        final Intent storePage = device.startedActivities.get(device.startedActivities.size() - 1);
        assertEquals(Intent.ACTION_VIEW, storePage.getAction());
        assertEquals("market://details?id=com.altarex.findobject", storePage.getDataString());
    }
}
