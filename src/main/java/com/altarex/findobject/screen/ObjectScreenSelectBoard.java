/*
 * Builds and runs the board-selection screen: a top bar with return and sound buttons around a
 * difficulty title, a paged grid of board toasts three per row, page arrows beside a centered
 * image, and a large trophy image used after a match ends. showInner creates every actor once, and
 * onScreenInitialized then fills in the title, sound state and current page before starting any
 * pending trophy flight. The trophy shrinks onto a finished board's toast when that toast is on
 * the shown page. After the flight, or at once when the toast is off-page, the code picks one
 * follow-up in order: a one-time store message, a rating prompt, or an interstitial ad. Each
 * rendered frame also polls purchases, at most once every five seconds.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectAnalyticsEventType;
import com.altarex.findobject.model.type.ObjectFirstTimeMsgType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;
import com.altarex.findobject.screen.selboard.ObjectBoardToast;
import com.altarex.findobject.util.ObjectConfigDebug;

public class ObjectScreenSelectBoard extends ObjectBaseScreen {

    /**
     * Base size of the flying trophy before scaling by screenSizeFactor; both showInner and the
     * match-end animation reset the image to this size.
     */
    public static final float BIG_TROPHY_WIDTH = 300f;
    public static final float BIG_TROPHY_HEIGHT = 351f;

    private Image backgroundImage;
    private Button btnToggleSound, btnPrevPage, btnNextPage;
    private Label titleDifficulty;

    /**
     * Starting at zero makes the very first rendered frame refresh purchases.
     */
    private long lastRefreshPurchasesMs = 0;
    private Image bigTrophyForAnimation;

    private Table selBoardToastsTable;
    /**
     * One toast per grid slot, reused for every page; paging refreshes their contents through
     * updateToastInfo instead of creating new toasts.
     */
    private ObjectBoardToast[] boardToasts;

    private static final float TOAST_PADDING = 8f;

    public enum ObjectTrophyStateType{
        NOT_STARTED, ANIMATING_TROPHY, FINISHED
    }

    public ObjectScreenSelectBoard(ObjectGame refGame) {
        super(refGame, ObjectScreenType.SELECT_BOARD);
    }

    @Override
    public void showInner() {
        // The previous screens' textures are released before this screen's are loaded, and the
        // actors built below read their textures from texManager, so this must come first.
        objectGame.texManager.disposeMainMenuTexturesIfApplicable();
        objectGame.texManager.disposeMatchTexturesIfApplicable();
        objectGame.texManager.loadSelBoardTextures();

        objectGame.adsManager.hideBanner();

        // The back-key handler is added before the stage, so it sees key events first.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(objectGame.backKeyHandler);
        multiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(multiplexer);

        //background
        backgroundImage = new Image(objectGame.texManager.selBoardBkg);
        backgroundImage.setSize(getScreenWidth(), getScreenHeight());
        this.mainStage.addActor(backgroundImage);

        final Button btnReturnToMainMenu = new Button(new Image(objectGame.texManager.selBoardBtnReturn.get(0)).getDrawable(),
                new Image(objectGame.texManager.selBoardBtnReturn.get(1)).getDrawable());
        // The third drawable is the checked state and reuses the pressed image; checked means
        // sound effects are on.
        btnToggleSound = new Button(new Image(objectGame.texManager.selBoardTopBarBtnSound.get(0)).getDrawable(),
                new Image(objectGame.texManager.selBoardTopBarBtnSound.get(1)).getDrawable(),
                new Image(objectGame.texManager.selBoardTopBarBtnSound.get(1)).getDrawable());
        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraBig, new Color(0xf2f2f2ff));

        //Preferred buttons sizes
        btnReturnToMainMenu.setSize(100f * screenSizeFactor, 100f * screenSizeFactor);
        btnToggleSound.setSize(100f * screenSizeFactor, 100f * screenSizeFactor);

        titleDifficulty = new Label("", titleLabelStyle);
        titleDifficulty.setFontScale(1.1f * screenSizeFactor);
        titleDifficulty.setAlignment(Align.center);

        final Table topPanelForTitle = new Table();
        topPanelForTitle.setSize(getScreenWidth(), 0.08f * getScreenHeight());
        // The panel's top edge sits 1.5% of the screen height below the screen top; for a
        // 1000-unit-high screen the panel is 80 high and y = 1000 - 80 - 15 = 905.
        topPanelForTitle.setPosition(0, getScreenHeight() - topPanelForTitle.getHeight() - 0.015f * getScreenHeight());

        topPanelForTitle.add(btnReturnToMainMenu).size(80f * screenSizeFactor, 80f * screenSizeFactor).padLeft(20 * screenSizeFactor);
        // expand lets the title take all remaining width between the two buttons, keeping it
        // centered.
        topPanelForTitle.add(titleDifficulty).expand().align(Align.center);
        topPanelForTitle.add(btnToggleSound).size(80f * screenSizeFactor, 80f * screenSizeFactor).padRight(20 * screenSizeFactor);

        mainStage.addActor(topPanelForTitle);

        //ACTIONS
        btnReturnToMainMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                objectGame.soundManager.playButtonSound();
                objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
            }
        });

        btnToggleSound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                readSoundCheckboxAndSaveToPrefs();

                //DEBUG rating dialog
                if (ObjectConfigDebug.is_DEBUG_FORCE_SHOW_RATING()) {
                    askForRatingIfApplicable();
                }
            }
        });

        //end top bar

        objectGame.interMatchManager.updateBoardCountVars();

        selBoardToastsTable = new Table();
        // The fixed height is scaled like the toasts; the table is centered horizontally and its
        // top sits 3.6% of screen height below the title panel. For a 720-wide screen it is 684
        // wide at x = 18.
        selBoardToastsTable.setSize(getScreenWidth() * 0.95f, 469.19998f * screenSizeFactor);
        selBoardToastsTable.setPosition((getScreenWidth() - selBoardToastsTable.getWidth()) / 2f,
                topPanelForTitle.getY() - selBoardToastsTable.getHeight() - 0.036f * getScreenHeight());
        mainStage.addActor(selBoardToastsTable);

        boardToasts = new ObjectBoardToast[ObjectBoardToast.BOARDS_PER_PAGE];
        for (int i = 0; i < boardToasts.length; i++) {
            boardToasts[i] = new ObjectBoardToast(objectGame, screenSizeFactor, i);
            // Toasts start hidden; refreshAllToastsAndPrevNextButtons later updates them and
            // decides what shows.
            boardToasts[i].setVisible(false);
            selBoardToastsTable.add(boardToasts[i]).pad(4f * screenSizeFactor, TOAST_PADDING * screenSizeFactor,
                    4f * screenSizeFactor, TOAST_PADDING * screenSizeFactor);
            // Indices 2, 5, 8 and so on close a row, giving three toasts per row.
            if (i % 3 == 2) {
                //last toast of each row, go to next row
                selBoardToastsTable.row();
            }
        }

        //center squirrel
        final Image squirrelImg = new Image(objectGame.texManager.selBoardSquirrel);
        // The image is a square filling 85% of the space below the toast table and centered in it;
        // with the table at y = 400 it is 340 by 340 at y = 30.
        squirrelImg.setHeight(selBoardToastsTable.getY() * 0.85f);
        squirrelImg.setWidth(squirrelImg.getHeight());
        squirrelImg.setPosition((getScreenWidth() - squirrelImg.getWidth()) / 2f, (selBoardToastsTable.getY() - squirrelImg.getHeight()) / 2f);
        mainStage.addActor(squirrelImg);

        //add next and prev page buttons
        btnPrevPage = new Button(new Image(objectGame.texManager.commonBtnPrevPage.get(0)).getDrawable(),
                new Image(objectGame.texManager.commonBtnPrevPage.get(1)).getDrawable());
        // Both arrows stay hidden until the page bounds are checked in
        // refreshAllToastsAndPrevNextButtons.
        btnPrevPage.setVisible(false);

        btnNextPage = new Button(new Image(objectGame.texManager.commonBtnNextPage.get(0)).getDrawable(),
                new Image(objectGame.texManager.commonBtnNextPage.get(1)).getDrawable());
        btnNextPage.setVisible(false);

        btnPrevPage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                objectGame.soundManager.playButtonSound();
                // The page number must change before the refresh, which reads it.
                objectGame.interMatchManager.changeCurrentBoardPageNumber(false);
                refreshAllToastsAndPrevNextButtons();
            }
        });
        btnNextPage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                objectGame.soundManager.playButtonSound();
                objectGame.interMatchManager.changeCurrentBoardPageNumber(true);
                refreshAllToastsAndPrevNextButtons();
            }
        });

        btnPrevPage.setSize(78f * screenSizeFactor, 78f * screenSizeFactor);
        // The prev arrow ends 20 scaled units left of the centered image and is vertically
        // centered in the same space below the table; the next arrow mirrors it on the right at
        // the same height.
        btnPrevPage.setPosition(squirrelImg.getX() - btnPrevPage.getWidth() - 20f * screenSizeFactor,
                (selBoardToastsTable.getY() - btnPrevPage.getHeight()) / 2f);
        btnNextPage.setSize(btnPrevPage.getWidth(), btnPrevPage.getHeight());
        btnNextPage.setPosition(squirrelImg.getRight() + 20f * screenSizeFactor, btnPrevPage.getY());

        mainStage.addActor(btnPrevPage);
        mainStage.addActor(btnNextPage);

        //turn off all debugs

        mainStage.setDebugAll(false);

        //trophy image to show the animation

        this.bigTrophyForAnimation = new Image(this.objectGame.texManager.commonStar);
        bigTrophyForAnimation.setSize(BIG_TROPHY_WIDTH * this.screenSizeFactor, BIG_TROPHY_HEIGHT * this.screenSizeFactor);
        // Centered, then raised by 20% of the screen height; for height 1000 and an unscaled
        // trophy of 351, y = 200 + (1000 - 351) / 2 = 524.5.
        bigTrophyForAnimation.setPosition((this.getScreenWidth() - this.bigTrophyForAnimation.getWidth()) / 2f,
                this.getScreenHeight() * 0.2f  +
                        (this.getScreenHeight() - this.bigTrophyForAnimation.getHeight()) / 2f); //center screen and move upper a bit
        // The trophy is only shown on entry when a finished board's animation is pending, where
        // zero means none.
        bigTrophyForAnimation.setVisible(this.objectGame.matchEndedAnimationPendingBoardSeqNum > 0);
        this.mainStage.addActor(this.bigTrophyForAnimation);
    }

    @Override
    public void sendAnalyticsScreen() {
        //do nothing
    }

    private void continueMatchEndAnimationIfApplicable() {

        // The pending number is read and cleared before anything else, so the flight and its
        // follow-up run only once per finished match.
        final int pendingForBoardSeqNum = objectGame.matchEndedAnimationPendingBoardSeqNum;
        objectGame.matchEndedAnimationPendingBoardSeqNum = 0;

        if(pendingForBoardSeqNum > 0) {

            //start small trophy animation

            //start trophy from the center of the screen

            bigTrophyForAnimation.setSize(BIG_TROPHY_WIDTH * screenSizeFactor, BIG_TROPHY_HEIGHT * screenSizeFactor);
            bigTrophyForAnimation.setPosition((getScreenWidth() - bigTrophyForAnimation.getWidth()) / 2f,
                    getScreenHeight() * 0.2f  +
                            (getScreenHeight() - bigTrophyForAnimation.getHeight()) / 2f); //center screen and move upper a bit
            // Kept hidden until a matching toast is found, so nothing flies when the board is on
            // another page.
            bigTrophyForAnimation.setVisible(false);

            final ObjectBoardToast boardToast = getToastBySeqNum(pendingForBoardSeqNum);

            if(boardToast == null) {

                //the finished board is not on the current page
                //in this case just show interstitial

                showInterstitialOrRateGameIfApplicable();

            } else {

                // The toast's own trophy is hidden while the big one travels and is restored when
                // the flight lands.
                boardToast.makeTrophyInvisible();

                //go to new position

                final float destCenterX = boardToast.getTrophyCenter(true);
                // Subtracting from the screen height turns the toast's vertical center into the
                // stage's bottom-up y.
                final float destCenterY = getScreenHeight() - boardToast.getTrophyCenter(false);
                final float destSizeWidth = boardToast.getTrophyWidth();
                final float destSizeHeight = boardToast.getTrophyHeight();

                // moveTo places the bottom-left corner, so half the size is subtracted from the
                // center; center (300, 700) with size 60 by 70 gives (270, 665).
                final float destAnimX = destCenterX - destSizeWidth / 2f;
                final float destAnimY = destCenterY - destSizeHeight / 2f;

                bigTrophyForAnimation.setVisible(true);

                // After a 0.3 s pause the trophy moves and shrinks together over one second; the
                // final step swaps it for the toast's trophy and only then runs the follow-up
                // dialog or ad.
                bigTrophyForAnimation.addAction(Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.parallel(
                                Actions.moveTo(destAnimX,
                                        destAnimY, 1f),
                                Actions.sizeTo(destSizeWidth, destSizeHeight, 1f)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                boardToast.makeTrophyVisible();
                                bigTrophyForAnimation.setVisible(false);
                                showInterstitialOrRateGameIfApplicable();
                            }
                        })
                ));
            }
        }
    }

    /**
     * Linear scan for the first toast whose boardId matches; null means no toast on the current
     * page shows that board, which the caller treats as off-page.
     */
    private ObjectBoardToast getToastBySeqNum(int refBoardSeqNum) {

        ObjectBoardToast toReturn = null;
        for(ObjectBoardToast boardToast : boardToasts) {
            if(boardToast.boardId == refBoardSeqNum) {
                toReturn = boardToast;
                break;
            }
        }

        return toReturn;
    }

    private void readSoundCheckboxAndSaveToPrefs() {
        // A checked toggle stores sound effects as on.
        this.objectGame.prefsManager.setSoundEffectsOn(btnToggleSound.isChecked());
    }

    private void readSoundPrefsAndSetToCheckbox() {
        // Restores the saved sound state onto the toggle when the screen initializes.
        btnToggleSound.setChecked(this.objectGame.prefsManager.isSoundEffectsOn());
    }

    private void refreshAllToastsAndPrevNextButtons() {
        for (final ObjectBoardToast boardToast : boardToasts) {
            // Every toast re-reads its board for the current page before the arrows are
            // re-evaluated.
            boardToast.updateToastInfo();
        }
        btnPrevPage.setVisible(hasPrevPage());
        btnNextPage.setVisible(hasNextPage());
    }

    private boolean hasNextPage() {
        // The maximum page number is inclusive: with a maximum of 2, pages 0 to 2 exist and the
        // next arrow shows on pages 0 and 1.
        return objectGame.selectedBoardPageNumber < objectGame.selectedModeMaxPageNumber;
    }

    private boolean hasPrevPage() {
        // Page 0 is the first page, so no prev arrow there.
        return objectGame.selectedBoardPageNumber > 0;
    }

    private void updateTitleDifficultyAndSound() {
        final String diffName = objectGame.translationManager.getDifficultyName();
        titleDifficulty.setText(diffName);

        readSoundPrefsAndSetToCheckbox();
    }

    private void showInterstitialOrRateGameIfApplicable() {
        // At most one follow-up is shown: the store message wins, then the rating prompt, and the
        // interstitial runs only when neither dialog appeared.
        if (!showFirstTimeMessageIfNeeded()) {
            if (!this.askForRatingIfApplicable()) {
                this.objectGame.adsManager.showInterstitialIfApplicable();
            }
        }
    }

    private boolean showFirstTimeMessageIfNeeded() {
        //find first message still not showed
        return this.showVisitStoreMessageIfNeeded();
    }

    //first message to be showed
    private boolean showVisitStoreMessageIfNeeded() {
        //VISIT_STORE dialog not showed AND enough stars to buy an object
        boolean flagShowed = false;
        // The message needs both conditions: never shown before, and at least enough stars to pay
        // one object's price.
        if(!objectGame.prefsManager.hasEverShowedTheMessage(ObjectFirstTimeMsgType.VISIT_STORE)) {
            if(objectGame.starManager.getCountOfStars() >= objectGame.starManager.getObjectPrice()) {
                // Any open dialog is closed first so currentShowingDialog tracks only the new one.
                closeShowingDialogIfOpen();
                currentShowingDialog = new ObjectDefaultDialog(objectGame,
                        objectGame.translationManager.getFirstTimeMsg(ObjectFirstTimeMsgType.VISIT_STORE, true),
                        objectGame.translationManager.getFirstTimeMsg(ObjectFirstTimeMsgType.VISIT_STORE, false))
                        .addOkButton(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                objectGame.soundManager.playButtonSound();
                                closeShowingDialogIfOpen();
                            }
                        }).show(mainStage);

                // Marked as shown as soon as it opens, so closing it by the back key still counts
                // and it never repeats.
                objectGame.prefsManager.setMessageAsShowed(ObjectFirstTimeMsgType.VISIT_STORE);
                flagShowed = true;
            }
        }

        return flagShowed;
    }

    private boolean askForRatingIfApplicable() {

        boolean flagMessageShowed;

        // Returns true only when the rating dialog was opened, letting the caller skip the
        // interstitial.
        if (isAskForRatingPending()) {
            flagMessageShowed = true;
            closeShowingDialogIfOpen();
            currentShowingDialog = new ObjectDefaultDialog(objectGame, objectGame.translationManager.getRateGameTitle(),
                    objectGame.translationManager.getRateGameText())
                    .addYesNoButtons(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            objectGame.soundManager.playButtonSound();
                            closeShowingDialogIfOpen();
                            // The button handlers close the dialog, then hand the actual choice to
                            // runtimeManager to run as a posted task rather than inside the click.
                            objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    userAcceptedToRate();
                                }
                            });
                        }
                    }, new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            objectGame.soundManager.playButtonSound();
                            closeShowingDialogIfOpen();
                            objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    userAskedToRemindLaterRate();
                                }
                            });
                        }
                    })
                    .show(mainStage);

        } else {
            flagMessageShowed = false;
        }

        return flagMessageShowed;
    }

    private boolean isAskForRatingPending() {
        final boolean isPending;

        // The debug flag forces the prompt; otherwise a finished rating never asks again, and
        // fewer than four finished matches never ask.
        if (ObjectConfigDebug.is_DEBUG_FORCE_SHOW_RATING()) {
            isPending = true;
        } else if (objectGame.prefsManager.isRatingFinished()) {
            isPending = false;
        } else {
            //verify count and frequency of matches

            //only ask if min x matches passed
            final int MIN_NUM_MATCHES_TO_ASK_RATING = 4;
            if (objectGame.prefsManager.getNumberOfMatchesFinished() < MIN_NUM_MATCHES_TO_ASK_RATING) {
                isPending = false;
            } else {

                //consider the remind_me_later

                final long AFTER_ONE_DAY_REMIND_ME_LATER_MS = 115200000; //one day + 8 hours

                // 230,400,000 ms is 64 hours, double the 32-hour delay above.
                final long AFTER_TWO_DAY_REMIND_ME_LATER = 230400000; //2 days + 16 hours

                long delayForRemindMeLaterMs;
                // Up to two remind-later clicks wait 32 hours; from the third click on, the wait
                // is 64 hours.
                if (objectGame.prefsManager.getRemindMeLaterCount() > 2) {
                    delayForRemindMeLaterMs = AFTER_TWO_DAY_REMIND_ME_LATER;
                } else {
                    delayForRemindMeLaterMs = AFTER_ONE_DAY_REMIND_ME_LATER_MS;
                }

                final long lastRemindMeLaterMs = objectGame.prefsManager.getRateLastRemindMeLater();
                // The prompt stays blocked until the full delay has passed; at exactly the
                // boundary it becomes pending.
                if (lastRemindMeLaterMs + delayForRemindMeLaterMs > System.currentTimeMillis()) {
                    isPending = false;
                } else {
                    isPending = true;
                }
            }
        }

        return isPending;
    }

    public void userAcceptedToRate() {
        try {
            // Rating is marked finished before the store opens, so even when launching throws, the
            // prompt is not asked again; the failure only shows a toast.
            objectGame.prefsManager.setRatingFinished(true);
            objectGame.runtimeManager.openNativeStoreToRate();
        } catch (Exception e) {
            objectGame.showToast("Error launching Store!");
        }
    }

    public void userAskedToRemindLaterRate() {
        // The reset remind-later time and the raised count feed isAskForRatingPending, which picks
        // the longer delay once the count passes 2.
        objectGame.prefsManager.resetRateLastRemindMeLater();
        objectGame.prefsManager.incrementRemindMeLater();
    }


    @Override
    public void renderInner(float delta) {

        // The frame is cleared to opaque black before the stage acts and draws.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mainStage.act(delta);

        mainStage.draw();

        // Runs after drawing, on every frame, and throttles itself.
        processPurchasesIfNeeded();
    }

    @Override
    public void onScreenInitialized() {
        // Title, sound state and page contents are filled here, after showInner has created the
        // actors.
        updateTitleDifficultyAndSound();
        refreshAllToastsAndPrevNextButtons();

        //in case the current page is not visible
        if(!boardToasts[0].isVisible()) {
            objectGame.interMatchManager.changeCurrentBoardPageNumber(false);
            refreshAllToastsAndPrevNextButtons();
        }

        // Started after the page refresh so the destination toast already shows the current page's
        // boards.
        continueMatchEndAnimationIfApplicable();

        objectGame.runtimeManager.notifyAnalyticsEvent(ObjectAnalyticsEventType.SCREEN_SELECT_BOARD);
    }

    //refresh purchases at most every 5 seconds
    private void processPurchasesIfNeeded() {
        // The comparison uses <=, so a refresh runs exactly 5000 ms after the last one; the zero
        // start triggers on the first frame.
        if (lastRefreshPurchasesMs + 5000 <= System.currentTimeMillis()) {
            lastRefreshPurchasesMs = System.currentTimeMillis();
            objectGame.runtimeManager.getIapRuntime().onPointThatCanRefreshPurchases();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the new viewport size.
        mainStage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        //do nothing
    }

    @Override
    public void pause() {
        //do nothing
    }

    @Override
    public void resume() {
        //do nothing
    }

    @Override
    public void dispose() {
        // Both the main stage and the message stage are disposed here.
        mainStage.dispose();
        messageStage.dispose();
    }

    @Override
    public boolean onBackPressed() {
        // The back key first closes an open dialog; only with none open does it leave for the main
        // menu. Returning true always consumes the key.
        if (!closeShowingDialogIfOpen()) {
            objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
        }
        return true;
    }

    @Override
    public void onIapPurchaseUpdated() {
       //do nothing
    }

    public void showDialog(ObjectDefaultDialog dialogToShow) {
        // A new dialog replaces the current one only when none exists or the current one is
        // hidden; otherwise the new dialog is not shown.
        if(currentShowingDialog == null || !currentShowingDialog.isVisible()) {
            currentShowingDialog = dialogToShow;
            currentShowingDialog.show(mainStage);
        }
    }

}
