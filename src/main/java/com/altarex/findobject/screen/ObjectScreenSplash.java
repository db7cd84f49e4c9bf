/*
 * Shows the splash: a background image scaled to cover the screen, a logo and a "Loading" label
 * whose dots cycle. Time drives it in two steps that renderInner polls each frame. The first frame
 * drawn more than 200 ms after showInner posts the game's loading work through runtimeManager. The
 * screen moves to the main menu only once that work has set finishedLoadingGame and at least 1000
 * ms have passed since showInner. Both time fields use 0 to mean "already done", so each step
 * fires once.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectScreenType;

public class ObjectScreenSplash extends ObjectBaseScreen {
	/**
	 * Wall-clock time after which renderInner starts loading; reset to 0 by startLoadingStuff so
	 * the loading work is posted only once.
	 */
	private long timeToStartLoadingMs;
	/**
	 * Earliest wall-clock time the splash may leave; set back to 0 when switching, so
	 * setCurrentScreen is called a single time.
	 */
	private long minSplashEndMs = 0;
	/**
	 * Written at the end of the posted loading runnable and read by renderInner to know the
	 * loading work has run.
	 */
	private boolean finishedLoadingGame = false;
	
	public ObjectScreenSplash(final ObjectGame pObjectGame) {
		super(pObjectGame, ObjectScreenType.SPLASH);
	}

	@Override
	public void showInner() {
		Gdx.input.setInputProcessor(mainStage);
		// Keeps the splash on screen for at least one second even if loading finishes sooner.
		this.minSplashEndMs = System.currentTimeMillis() + 1000;
		//start loading stuff after a 200ms delay
		this.timeToStartLoadingMs = System.currentTimeMillis() + 200;
		this.finishedLoadingGame = false;
		objectGame.texManager.initializeTextures();

		//background image
		final Image backgroundImage = new Image(objectGame.texManager.commonMountainBkg);
		final float imageWidth = backgroundImage.getWidth();
		final float imageHeight = backgroundImage.getHeight();
		final float imageHeightToWidthRatio = imageHeight / imageWidth;
		final float imageWidthToHeightRatio = imageWidth / imageHeight;
		// Cover-scaling: first fit the width, then grow to the screen height if that leaves a gap.
		// Example: image 1000x500 on a 480x800 screen gives 480x240, which is too short, so it
		// becomes 1600x800 and is placed at x = -560 to stay centred.
		float imageNewWidth = this.getScreenWidth();
		float imageNewHeight = imageNewWidth * imageHeightToWidthRatio;
		if (imageNewHeight < this.getScreenHeight()) {
			imageNewHeight = this.getScreenHeight();
			imageNewWidth = imageNewHeight * imageWidthToHeightRatio;
		}
		backgroundImage.setSize(imageNewWidth, imageNewHeight);
		backgroundImage.setPosition((getScreenWidth() - imageNewWidth) / 2, (getScreenHeight() - imageNewHeight) / 2);
		mainStage.addActor(backgroundImage);

		//logo
		final Image logoImg = new Image(this.objectGame.texManager.commonLogo);
		// Logo is 60% of the screen width, with height 0.88 times its width; its bottom edge sits
		// at the vertical middle of the screen.
		logoImg.setSize(getScreenWidth() * 0.6f, getScreenWidth() * 0.6f * 0.88f);
		logoImg.setPosition((getScreenWidth() - logoImg.getWidth()) / 2, getScreenHeight() * 0.5f);
		this.mainStage.addActor(logoImg);
		
		// loading label
		final Label.LabelStyle loadingLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraBig, new Color(0xF2F2F2FF));
		final Label loadingLabel = new Label("Loading", loadingLabelStyle);
		loadingLabel.setFontScale(1f * screenSizeFactor);
		loadingLabel.setPosition(25f * screenSizeFactor, 15f * screenSizeFactor);
		mainStage.addActor(loadingLabel);
		// Every 0.2 s adds a dot until the text reaches 10 characters, then resets. "Loading" has
		// 7, so it cycles through "Loading", "Loading.", "Loading..", "Loading...".
		loadingLabel.addAction(Actions.forever(Actions.sequence(
				Actions.delay(0.2f),
				Actions.run(new Runnable() {
					public void run() {
						if (loadingLabel.getText().toString().length() < 10)
							loadingLabel.setText(loadingLabel.getText() + ".");
						else
							loadingLabel.setText("Loading");
					}
				})
				)));
	}

	@Override
	public void sendAnalyticsScreen() {}

	@Override
	public void renderInner(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.mainStage.act(delta);
		this.mainStage.draw();

		//start loading stuff when it is time
		if (timeToStartLoadingMs > 0 && timeToStartLoadingMs < System.currentTimeMillis())
			startLoadingStuff();
		
		//go to menu when loading finishes
		if (finishedLoadingGame && minSplashEndMs > 0L && minSplashEndMs <= System.currentTimeMillis()) {
			minSplashEndMs = 0L;
			objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
		}
	}

	@Override
	public void onScreenInitialized() {}

	private void startLoadingStuff() {
		// Cleared before posting so frames drawn before the runnable runs don't post the loading
		// work again.
		this.timeToStartLoadingMs = 0;
		
		objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {
				objectGame.databaseManager.openDatabasesAndInitializeIfNeeded();
				objectGame.databaseManager.updateElementsVersionIfNeeded();
				objectGame.adsManager.initializeAds();
				objectGame.runtimeManager.getIapRuntime().initialize(objectGame);
				objectGame.texManager.initializeTextures();
				objectGame.soundManager.initializeSounds();
				objectGame.prefsManager.initializeDefaultLanguageIfNeeded();
				objectGame.prefsManager.incrementExecutions();
				finishedLoadingGame = true;
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}
	
	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void hide() {}
	
	@Override
	public void pause() {}
	
	@Override
	public void resume() {}
	
	@Override
	public void dispose() {
		// Frees the stage that holds the splash actors.
		this.mainStage.dispose();
	}

	@Override
	public void onIapPurchaseUpdated() {}
}
