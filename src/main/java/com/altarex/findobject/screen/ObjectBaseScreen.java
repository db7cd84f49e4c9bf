/*
 * Base class for every game screen. It owns a main stage and a message stage drawn on top of it,
 * and wraps the libGDX Screen lifecycle in final show and render methods that call subclass hooks.
 * show first computes a scale factor from the stage size, runs showInner, and adds a hidden dark
 * backdrop for dialogs. It then re-shows any toast from the last two seconds and sends the
 * analytics screen event. render draws the subclass content, then the message stage, and fires
 * onScreenInitialized once, after the first frame.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;

public abstract class ObjectBaseScreen implements Screen {

    /**
     * These fields are static so that a toast shown on one screen can be replayed by the next
     * screen's show when the switch happens within 2000 ms.
     */
    private static long lastShownToastMs;
    private static String lastShownToastText;

    // screen properties - PUBLIC
    public final ObjectScreenType screenType;
    public final Stage mainStage;
    public final Stage messageStage;//secondary stage drawn after the main render, for screen messages: dialogs, toasts
    public Image darkBkg;
    public float screenSizeFactor = 1.0f; //recomputed on each screen from the display dimensions, relative to 480x800
    public ObjectDefaultDialog currentShowingDialog = null;
    public Table toastContainer;
    public Image toastSquirrel;
    

    // screen properties - PRIVATE
    private boolean isScreenInitialized = false;
    private Label toastLabel;
    protected final ObjectGame objectGame;

    public ObjectBaseScreen(ObjectGame objectGame, ObjectScreenType screenType) {
        this.objectGame = objectGame;
        this.screenType = screenType;

        mainStage = new Stage(new ScreenViewport());
        messageStage = new Stage(new ScreenViewport());
        mainStage.setDebugAll(false);
    }


    @Override public final void show() {
        //do this before everything as it will be used on several methods below
        screenSizeFactor = Math.min(getScreenHeight() / 800.0f, getScreenWidth() / 480.0f);

        // showInner runs before the backdrop is added, so the backdrop sits above every actor the
        // subclass added in showInner.
        showInner();
        
        // bkg
        darkBkg = new Image(objectGame.texManager.commonDarkBkg);
        // The backdrop extends 4 scaled pixels past every edge. For example, a 720x1200 stage
        // gives a factor of 1.5, so the backdrop is 732x1212 and placed at (-6,-6).
        darkBkg.setSize(getScreenWidth() + (8 * screenSizeFactor), getScreenHeight() + (8 * screenSizeFactor));
        darkBkg.setPosition(-4 * screenSizeFactor, -4 * screenSizeFactor);
        // Keeps the texture's tint but sets alpha to 0.85, so the screen behind stays faintly
        // visible.
        darkBkg.setColor(darkBkg.getColor().r, darkBkg.getColor().g, darkBkg.getColor().b, .85f);
        darkBkg.setVisible(false);
        mainStage.addActor(darkBkg);
        
        mainStage.setDebugAll(false);

        // A toast is replayed only when the stored text is non-empty and was shown less than 2000
        // ms ago, for example one raised just before a screen switch.
        if (lastShownToastMs + 2000L > System.currentTimeMillis() && lastShownToastText != null && lastShownToastText.length() > 0) { //re-show a toast that was shown recently
            showToast(lastShownToastText);
        }

        sendAnalyticsScreen();
    }

    public abstract void showInner();

    public abstract void sendAnalyticsScreen();


    /**
     * Declared final so that every subclass gets the message stage drawn after its own content.
     */
    @Override public final void render(float delta) {
        renderInner(delta);

        //message stage - just after the main loop render
        messageStage.act(delta);
        messageStage.draw();

        // The flag is set only once, so onScreenInitialized runs after the first full frame and
        // not again when the same instance is shown later.
        if (!isScreenInitialized) {
            isScreenInitialized = true;
            onScreenInitialized();
        }
    }

    public abstract void renderInner(float delta);

    public abstract void onScreenInitialized();


    public abstract void onIapPurchaseUpdated();

    /**
     * Returns false by default, so the key press is not handled unless a subclass overrides this.
     */
    public boolean onMenuKeyPressed() {
        return false;
    }

    public abstract boolean onBackPressed();

    
    /**
     * Creates the toast widgets on first use, lifts the toast above the banner, records the text
     * and time for replay, then starts two timed animations.
     */
    public void showToast(String toastText) {

        createToastIfNeeded();

        float bannerHeight = getBannerHeight();
        // When the banner is hidden its height is ignored, so the toast sits 75 scaled pixels
        // above the bottom.
        if (!isBannerVisible()) bannerHeight = 0;

        //positioning
        toastContainer.setY((75  * screenSizeFactor) + bannerHeight);

        //show
        toastLabel.setText(toastText);
        // Stored statically so that show on the next screen can replay this toast.
        lastShownToastText = toastText;
        lastShownToastMs = System.currentTimeMillis();
        toastContainer.setVisible(true);
        updateToastZIndex();

        ////////////////////////////
        //the squirrel animation
        toastSquirrel.addAction(Actions.sequence(
            Actions.moveTo(getScreenWidth() - toastSquirrel.getWidth(), 0 + bannerHeight, 0.2f),
            Actions.delay(2.8f),
            Actions.moveTo(getScreenWidth() - toastSquirrel.getWidth(), 0 - toastSquirrel.getHeight(), 0.2f)
        ));

        //////////////////////////////
        //the white message animation
        toastContainer.setColor(1,1,1, 0f);
        // The box starts transparent and appears 0.3 s in, after the squirrel's 0.2 s slide. It
        // stays for 2.5 s, fades out over 0.3 s and is hidden at 3.3 s, close to the end of the
        // squirrel's 3.2 s cycle.
        toastContainer.addAction(Actions.sequence(
            Actions.delay(.3f), //this delay allows the squirrel to enter screen a little before
            Actions.fadeIn(.2f),
            Actions.delay(2.5f),
            Actions.fadeOut(.3f),
            Actions.run(new Runnable() {
                // Hiding the box after the fade stops it from being drawn or hit by touches while
                // transparent.
                @Override public void run() { toastContainer.setVisible(false); } }
            )
        ));
    }

    /**
     * Hook for subclasses that need to reorder the toast actors once the toast becomes visible.
     */
    protected void updateToastZIndex() {
        //no-op by default
    }

    /**
     * By default the banner counts as visible but has a height of 0, so the toast offset stays at
     * 75 scaled pixels unless a subclass overrides getBannerHeight.
     */
    protected boolean isBannerVisible() {
        return true;
    }

    protected int getBannerHeight() {
        return 0;
    }

    private void createToastIfNeeded() {
        if (toastContainer == null) {

            // The box size comes from the stage width. On a 480-wide stage it is 374.4 wide and
            // about 67.4 high, at x 16.8.
            float toastWidth = 0.78f * mainStage.getWidth();
            float toastHeight = toastWidth * 0.18f;

            //the toast container itself
            toastContainer = new Table();
            toastContainer.setBackground(new SpriteDrawable(new Sprite(objectGame.texManager.commonToastMsg)));
            toastContainer.setSize(toastWidth, toastHeight);
            
            float toastX = (0.85f * mainStage.getWidth() - toastWidth) / 2; // centered within the left 85% of the stage width
            // The y of 20 is only the initial value; showToast sets y again on every call.
            toastContainer.setPosition(toastX, 20);
            messageStage.addActor(toastContainer);
            toastContainer.setZIndex(96);

            //the toast label itself
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = objectGame.texManager.fontHauraSmall;
            labelStyle.fontColor = Color.BLACK;
            toastLabel = new Label("", labelStyle);
            toastLabel.setAlignment(Align.center);
            toastLabel.setFontScale(0.7f * screenSizeFactor);
            // Wrapping at the box width lets long text break across lines instead of overflowing
            // the box.
            toastLabel.setWrap(true);
            toastLabel.setWidth(toastWidth);
            toastContainer.add(toastLabel).prefWidth(toastWidth).fill().expand().padBottom(28 * screenSizeFactor);

            //the squirrel beside the box
            toastSquirrel = new Image(objectGame.texManager.commonToastSquirrel);
            // The squirrel is 1.3 times the gap to the right of the box, so it overlaps the box.
            // On a 480-wide stage the box ends at 391.2, the gap is 88.8, and the squirrel is
            // about 115.4 wide and 122.4 high.
            toastSquirrel.setWidth(1.3f * (getScreenWidth() - toastContainer.getRight()));
            toastSquirrel.setHeight(toastSquirrel.getWidth() * 1.06f);
            // Starts right-aligned just below the bottom edge, so that showToast can slide it up
            // into view.
            toastSquirrel.setPosition(getScreenWidth() - toastSquirrel.getWidth(), -toastSquirrel.getHeight());
            toastSquirrel.setZIndex(97);
            messageStage.addActor(toastSquirrel);
        }
    }

    
    /**
     * Returns true only when a visible dialog was closed. It hides, detaches and forgets the
     * dialog and hides the backdrop, so a back-key handler can use the result to consume the
     * press.
     */
    public boolean closeShowingDialogIfOpen() {
        if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
            currentShowingDialog.hide();
            currentShowingDialog.setVisible(false);
            currentShowingDialog.remove();
            currentShowingDialog = null;
            darkBkg.setVisible(false);
            return true;

        } else {
            return false;
        }
    }
    
    /**
     * Both dimensions come from the main stage, whose ScreenViewport makes them follow the window
     * size in pixels.
     */
    public float getScreenHeight() {
        return mainStage.getHeight();
    }

    public float getScreenWidth() { return mainStage.getWidth(); }
}
