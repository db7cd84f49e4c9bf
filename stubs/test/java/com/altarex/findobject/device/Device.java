package com.altarex.findobject.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.altarex.findobject.ObjectAndroidActivity;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.screen.ObjectScreenMatch;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the phone under Robolectric: it does the GL thread's part (surface created, surface
 * 480x800, one onDrawFrame a frame) with the GL stand-in, the touch screen (touches into the game
 * view, in the game's 480x800 coordinates with the origin bottom left) and the keys, and drives the
 * activity's lifecycle. Game and Android log lines go to the given stream.
 */
public class Device {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    public static final String PACKAGE = "com.altarex.findobject";

    private final PrintStream out;
    private final Object gl = StandInGL.create();
    private ActivityController<ObjectAndroidActivity> controller;
    private AndroidGraphics graphics;
    private boolean exitReported;
    public ObjectAndroidActivity activity;
    /** Every activity the app started (e.g. the store page), in order. */
    public final List<Intent> startedActivities = new ArrayList<>();

    public Device(PrintStream out) {
        this.out = out;
        ShadowLog.stream = out;
    }

    /** Launch options: the device locale (null keeps the default) and the installer package (null: installed locally). */
    public void configure(String locale, String installer) {
        if (locale != null && !locale.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + locale);
        }
        if (installer != null && !installer.isEmpty()) {
            RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(PACKAGE, installer);
        }
    }

    /** The app's game server URL setting. */
    public static String serverUrl() throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA).metaData.getString(PACKAGE + ".SERVER_API_URL");
    }

    public void launch() {
        exitReported = false;
        controller = Robolectric.buildActivity(ObjectAndroidActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated((GL10) gl, null);
        graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
        frame();
    }

    public ObjectGame game() {
        return activity.objectGame;
    }

    public ObjectBaseScreen screen() {
        return (ObjectBaseScreen) game().getScreen();
    }

    public boolean hasExited() {
        return activity.isFinishing();
    }

    public void frame() {
        graphics.onDrawFrame((GL10) gl);
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing() && !exitReported) {
            exitReported = true;
            out.println("[device] the app exited");
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            out.println("[device] activity started: " + started.getAction() + " " + started.getData());
            startedActivities.add(started);
        }
    }

    /** Draws frames for ms of real time, about 60 a second. */
    public void waitMs(long ms) {
        waitUntil(() -> false, ms);
    }

    /** Draws frames until the condition holds or timeoutMs of real time pass; says which. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        final long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
            SystemClock.sleep(16);
        }
        return true;
    }

    private View view() {
        return graphics.getView();
    }

    private void touch(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /**
     * Taps the first visible world element with this id on the match screen. The challenge squirrel
     * takes a tap that lands on it even under an object, so the object is tapped again then.
     */
    public void tapElement(int elementId) {
        final Vector2 centre = ScreenDump.centreOf((ObjectScreenMatch) screen(), elementId);
        final boolean challengeFound = game().currentMatch.hasFoundChallenge;
        tap(centre.x, centre.y);
        if (game().currentMatch.hasFoundChallenge != challengeFound) {
            tap(centre.x, centre.y);
        }
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        final int steps = 10;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    private void twoFingers(int action, float halfDistance) {
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = WIDTH / 2f + (i == 0 ? -halfDistance : halfDistance);
            coords[i].y = HEIGHT / 2f;
        }
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** Two fingers moving apart by factor (together below 1) around the screen centre. */
    public void pinch(float factor) {
        final float start = 60;
        touch(MotionEvent.ACTION_DOWN, WIDTH / 2f - start, HEIGHT / 2f);
        frame();
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start);
        final int steps = 10;
        for (int i = 1; i <= steps; i++) {
            twoFingers(MotionEvent.ACTION_MOVE, start + (start * factor - start) * i / steps);
        }
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start * factor);
        touch(MotionEvent.ACTION_UP, WIDTH / 2f - start * factor, HEIGHT / 2f);
        frame();
    }

    /** Mouse wheel steps: positive scrolls down (libGDX amount +1 each), negative up. */
    public void scroll(int steps) {
        for (int i = 0; i < Math.abs(steps); i++) {
            final MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
            properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
            final MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
            coords[0].x = WIDTH / 2f;
            coords[0].y = HEIGHT / 2f;
            coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, steps > 0 ? -1 : 1);
            final long now = SystemClock.uptimeMillis();
            final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
            view().dispatchGenericMotionEvent(event);
            event.recycle();
            frame();
        }
    }

    /** Key down, a frame, key up, a frame. */
    public void key(int androidKeyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKeyCode));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKeyCode));
        frame();
    }

    /**
     * Runs a lifecycle step while a second thread draws frames, as the GL thread would: libGDX waits
     * for a frame when the app pauses or is destroyed.
     */
    private void withFramesDrawn(Runnable lifecycleStep) {
        final AtomicBoolean done = new AtomicBoolean(false);
        final Thread glThread = new Thread(() -> {
            while (!done.get()) {
                graphics.onDrawFrame((GL10) gl);
                SystemClock.sleep(5);
            }
        }, "device-gl");
        glThread.start();
        try {
            lifecycleStep.run();
        } finally {
            done.set(true);
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void pause() {
        withFramesDrawn(() -> controller.pause());
    }

    public void resume() {
        controller.resume();
        frame();
    }

    /** Destroys the activity and launches a new one on the same app data. */
    public void restart() {
        withFramesDrawn(() -> {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            controller.pause().stop().destroy();
        });
        launch();
    }
}
