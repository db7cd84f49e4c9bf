/*
 * Builds and runs the game's main menu: four difficulty buttons that lead to board selection, a
 * language picker, settings and shop buttons, and a remove-ads purchase button. showInner swaps
 * texture sets, wires input and lays out every actor, mostly positioning each one relative to
 * actors placed before it. Picking a different language saves it and requests the main menu again,
 * so textures are re-read for that language. Each frame, renderInner runs two time-throttled
 * checks: one asks the purchase runtime to refresh purchases, the other re-evaluates whether the
 * remove-ads button should be visible.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectAnalyticsEventType;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.model.type.ObjectTranslatableTextureType;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;

public class ObjectScreenMainMenu extends ObjectBaseScreen {

	//scene2d
	private Image backgroundImage;
	/**
	 * Buttons that show the translated difficulty textures; created in showInner and used as
	 * layout anchors for the actors placed below them.
	 */
	private Button btnTextEasy;
	private Button btnTextMedium;
	private Button btnTextHard;
	private Button btnTextInsane;
	
	/**
	 * Arrow buttons that step through ObjectLanguageType values; the language label sits in the
	 * gap between them.
	 */
	private Button btnPrevLang;
	private Button btnNextLang;
	private Button btnRemoveAds;
	private Label selectLanguageLabel;
	private Button btnSettings;
	private Button btnShop;

	
	//logic
	private long lastRefreshPurchasesMs;
	/**
	 * Both timestamps start at 0, so the first visibility check and the first purchase click pass
	 * their throttles immediately.
	 */
	private long lastRemoveAdsCheckMs = 0;
	private long lastRemoveAdsPurchaseStartedMs = 0;
	
	public ObjectScreenMainMenu(ObjectGame objectGame) {
		super(objectGame, ObjectScreenType.MAIN_MENU);
	}
	
	@Override
	public void showInner() {
		// Frees match and board-selection textures before loading this screen's set, so both sets
		// are not held at once.
		objectGame.texManager.disposeMatchTexturesIfApplicable();
		objectGame.texManager.disposeSelBoardTextures();
		objectGame.texManager.loadMainMenuTextures();
		objectGame.adsManager.hideBanner();
		objectGame.elementManager.loadElementAvailabilityList();

		//input
		InputMultiplexer multiplexer = new InputMultiplexer();
		// The back-key handler is added before the stage, so it sees key events first.
		multiplexer.addProcessor(objectGame.backKeyHandler);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);

		//scene2d
		backgroundImage = new Image(objectGame.texManager.commonMountainBkg);
		backgroundImage.setSize(getScreenWidth(), getScreenHeight());
		backgroundImage.setPosition(0, 0);
		mainStage.addActor(backgroundImage);

		Image logoImg = new Image(objectGame.texManager.commonLogo);
		// Height is width times 0.88, keeping the logo's aspect ratio; on a 1000-wide screen this
		// gives 380 by 334.4, placed 15 scaled units below the top edge.
		logoImg.setSize(getScreenWidth() * 0.38f, getScreenWidth() * 0.38f * 0.8800f);
		logoImg.setPosition((getScreenWidth() - logoImg.getWidth()) / 2f, getScreenHeight() - logoImg.getHeight() - 15f * screenSizeFactor);
		mainStage.addActor(logoImg);


		// BTN TEXT EASY

		ObjectLanguageType lastSelectedLang = objectGame.prefsManager.getLastSelectedLanguage();
		// Aspect ratio (width over height) of the MEDIUM texture region, used to size all four
		// difficulty buttons.
		float btnSizeParam = (float)objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.MEDIUM, 0).getRegionWidth() / (float)objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.MEDIUM, 0).getRegionHeight();

		btnTextEasy = new Button(
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.EASY, 0)).getDrawable(),
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.EASY, 1)).getDrawable()
		);

		// Since 80 × 0.78 = 62.4, the width equals height × btnSizeParam, so the texture's aspect
		// ratio is kept; with ratio 3 and factor 1 this gives 187.2 by 62.4.
		btnTextEasy.setSize(80f * btnSizeParam * 0.78f * screenSizeFactor, 62.4f * screenSizeFactor);
		// The column starts 28 scaled units below the logo; each later button goes 8 scaled units
		// below the previous one.
		btnTextEasy.setPosition((getScreenWidth() - btnTextEasy.getWidth()) / 2f, logoImg.getY() - btnTextEasy.getHeight() - 28f * screenSizeFactor);
		btnTextEasy.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				// The button showing the EASY texture stores VERYEASY; each following button
				// stores the next difficulty value (MEDIUM texture gives EASY, HARD gives MEDIUM,
				// INSANE gives HARD).
				objectGame.selectedDiffType = ObjectDifficultyType.VERYEASY;
				// selectedDiffType must be set first, because the saved page lookup reads it
				// together with the current language.
				objectGame.selectedBoardPageNumber = objectGame.prefsManager.getSelectionPageNumber(objectGame.selectedDiffType, objectGame.selectedLangType);
				objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
			}
		});
		mainStage.addActor(btnTextEasy);
		//BTN TEXT EASY END

		// BTN TEXT MEDIUM

		btnTextMedium = new Button(
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.MEDIUM, 0)).getDrawable(),
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.MEDIUM, 1)).getDrawable()
		);

		btnTextMedium.setSize(80f * btnSizeParam * 0.78f * screenSizeFactor, 62.4f * screenSizeFactor);
		btnTextMedium.setPosition((getScreenWidth() - btnTextMedium.getWidth()) / 2f, btnTextEasy.getY() - btnTextMedium.getHeight() - 8f * screenSizeFactor);
		btnTextMedium.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.selectedDiffType = ObjectDifficultyType.EASY;
				objectGame.selectedBoardPageNumber = objectGame.prefsManager.getSelectionPageNumber(objectGame.selectedDiffType, objectGame.selectedLangType);
				objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
			}
		});
		mainStage.addActor(btnTextMedium);
		//BTN TEXT MEDIUM END

		// BTN TEXT HARD

		btnTextHard = new Button(
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.HARD, 0)).getDrawable(),
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.HARD, 1)).getDrawable()
		);

		// Hard and Insane copy Medium's size rather than recomputing it.
		btnTextHard.setSize(btnTextMedium.getWidth(), btnTextMedium.getHeight());
		btnTextHard.setPosition((getScreenWidth() - btnTextHard.getWidth()) / 2f, btnTextMedium.getY() - btnTextHard.getHeight() - 8f * screenSizeFactor);
		btnTextHard.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.selectedDiffType = ObjectDifficultyType.MEDIUM;
				objectGame.selectedBoardPageNumber = objectGame.prefsManager.getSelectionPageNumber(objectGame.selectedDiffType, objectGame.selectedLangType);
				objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
			}
		});
		mainStage.addActor(btnTextHard);
		//BTN TEXT HARD END

		// BTN TEXT INSANE

		btnTextInsane = new Button(
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.INSANE, 0)).getDrawable(),
				new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.INSANE, 1)).getDrawable()
		);

		btnTextInsane.setSize(btnTextMedium.getWidth(), btnTextMedium.getHeight());
		btnTextInsane.setPosition((getScreenWidth() - btnTextInsane.getWidth()) / 2f, btnTextHard.getY() - btnTextInsane.getHeight() - 8f * screenSizeFactor);
		btnTextInsane.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.selectedDiffType = ObjectDifficultyType.HARD;
				objectGame.selectedBoardPageNumber = objectGame.prefsManager.getSelectionPageNumber(objectGame.selectedDiffType, objectGame.selectedLangType);
				objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
			}
		});
		mainStage.addActor(btnTextInsane);
		//BTN TEXT INSANE END

		mainStage.setDebugAll(false);

		// LANG SELECTION
		btnPrevLang = new Button(
				new Image(objectGame.texManager.commonBtnPrevPage.get(0)).getDrawable(),
				new Image(objectGame.texManager.commonBtnPrevPage.get(1)).getDrawable());
		// Square button, 8% of screen height on each side, placed at 18% of width and 4% of
		// height.
		btnPrevLang.setSize(getScreenHeight() * 0.08f, getScreenHeight() * 0.08f);
		btnPrevLang.setPosition(getScreenWidth() * 0.18f, getScreenHeight() * 0.04f);
		btnPrevLang.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				updateSelectedLanguage(getNextLang(objectGame.selectedLangType, true));
			}
		});
		mainStage.addActor(btnPrevLang);

		btnNextLang = new Button(
				new Image(objectGame.texManager.commonBtnNextPage.get(0)).getDrawable(),
				new Image(objectGame.texManager.commonBtnNextPage.get(1)).getDrawable());
		btnNextLang.setSize(btnPrevLang.getWidth(), btnPrevLang.getHeight());
		// Mirrors the previous button about the vertical center: on a 1000 by 2000 screen the
		// previous button is at x 180 with size 160, so this one lands at 1000 - 180 - 160 = 660.
		btnNextLang.setPosition(getScreenWidth() - btnPrevLang.getX() - btnNextLang.getWidth(), btnPrevLang.getY());
		btnNextLang.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				updateSelectedLanguage(getNextLang(objectGame.selectedLangType, false));
			}
		});
		mainStage.addActor(btnNextLang);

		Label.LabelStyle selectLanguageLabelStyle = new Label.LabelStyle(objectGame.texManager.fontRoboto, new Color(0xF2F2F2FF));
		// Holds one space so the label has a measured line height for the vertical centering
		// below. The real name is set by updateSelectedLanguage.
		selectLanguageLabel = new Label(" ", selectLanguageLabelStyle);
		selectLanguageLabel.setFontScale(1f * screenSizeFactor);
		// Spans exactly the gap between the two arrows; in the example above, 660 - 340 = 320.
		selectLanguageLabel.setWidth(btnNextLang.getX() - btnPrevLang.getRight());
		selectLanguageLabel.setPosition(btnPrevLang.getRight(), btnPrevLang.getY() + (btnNextLang.getHeight() - selectLanguageLabel.getHeight()) / 2f);
		selectLanguageLabel.setAlignment(Align.center);
		mainStage.addActor(selectLanguageLabel);

		// Sets the label text and selectedLangType; because the value matches the saved language
		// here, it does not request the menu again.
		updateSelectedLanguage(lastSelectedLang);

		// BTN REMOVE ADS
		btnRemoveAds = new Button(
				new Image(objectGame.texManager.mainMenuBtnRemoveAds.get(0)).getDrawable(),
				new Image(objectGame.texManager.mainMenuBtnRemoveAds.get(1)).getDrawable());
		btnRemoveAds.setSize(getScreenWidth() * 0.12f, getScreenWidth() * 0.12f * 1.36f);
		btnRemoveAds.setPosition(getScreenWidth() * 0.98f - btnRemoveAds.getWidth(), getScreenHeight() - btnRemoveAds.getHeight());
		btnRemoveAds.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();

				// Lets at most one purchase start per 1000 ms, so rapid taps do not open several
				// purchase flows.
				if (lastRemoveAdsPurchaseStartedMs + 1000 <= System.currentTimeMillis()) {
					lastRemoveAdsPurchaseStartedMs = System.currentTimeMillis();
					objectGame.runtimeManager.getIapRuntime().buyPurchasableItem(ObjectIapPurchasableItemType.object_remove_ads_v1);
				}


			}
		});
		// Initial visibility depends only on the ads state; updateRemoveAdsIfApplicable later also
		// requires IAP support.
		btnRemoveAds.setVisible(!objectGame.adsManager.isAdsRemoved());
		mainStage.addActor(btnRemoveAds);
		// BTN REMOVE ADS END

		//SQUIRREL
		Image squirrelImg = new Image(objectGame.texManager.mainMenuSquirrel);

		// The squirrel fills 58% of the vertical gap between the top of the language arrows and
		// the bottom of the Insane button, and sits 10% of that gap above the arrows.
		squirrelImg.setHeight((btnTextInsane.getY() - btnNextLang.getTop()) * 0.58f);
		squirrelImg.setWidth(squirrelImg.getHeight() * 0.98f);
		// Centered within the left 85% of the screen width rather than the full width.
		squirrelImg.setPosition((getScreenWidth() * 0.85f - squirrelImg.getWidth()) / 2f, btnNextLang.getTop() + (btnTextInsane.getY() - btnNextLang.getTop()) * 0.1f);
		mainStage.addActor(squirrelImg);

		// SQUIRREL PRACTICE TEXT IMAGE
		Image squirrelTxtImg = new Image(objectGame.texManager.getLanguageTexture(lastSelectedLang, ObjectTranslatableTextureType.SQUIRREL_PRACTICE_TEXT, 0));

		squirrelTxtImg.setHeight(squirrelImg.getHeight() * 0.5f);
		squirrelTxtImg.setWidth(squirrelTxtImg.getHeight() * 1.64f);
		// The text image starts 20% of the squirrel's width inside its right edge, at 75% of its
		// height, so it overlaps the squirrel.
		squirrelTxtImg.setPosition(squirrelImg.getRight() - squirrelImg.getWidth() * 0.2f, squirrelImg.getY() + squirrelImg.getHeight() * 0.75f);
		mainStage.addActor(squirrelTxtImg);

		// SETTINGS

		btnSettings = new Button(
				new Image(objectGame.texManager.mainMenuBtnSettings.get(0)).getDrawable(),
				new Image(objectGame.texManager.mainMenuBtnSettings.get(1)).getDrawable());

		btnSettings.setSize(65f * screenSizeFactor, 65f * screenSizeFactor);
		// Top-left corner: 20 scaled units from the left edge and 15 below the top.
		btnSettings.setPosition(20f * screenSizeFactor, getScreenHeight() - btnSettings.getHeight() - 15f * screenSizeFactor);
		btnSettings.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.setCurrentScreen(ObjectScreenType.SETTINGS);
			}
		});
		mainStage.addActor(btnSettings);
		//SETTINGS END

		//SHOP BUTTON
		btnShop = new Button(
				new Image(objectGame.texManager.mainMenuBtnShop.get(0)).getDrawable(),
				new Image(objectGame.texManager.mainMenuBtnShop.get(1)).getDrawable());

		btnShop.setSize(65f * screenSizeFactor, 65f * screenSizeFactor);
		// Placed 20 scaled units below Settings; getWidth works as the vertical offset because the
		// button is square.
		btnShop.setPosition(17f * screenSizeFactor, btnSettings.getY() - btnShop.getWidth() - 20f * screenSizeFactor);
		btnShop.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				objectGame.setCurrentScreen(ObjectScreenType.SHOP);
			}
		});
		mainStage.addActor(btnShop);
		//SHOP BUTTON END
	}

	/**
	 * Wraps at both ends: with three languages, next from the last gives ordinal 0, and previous
	 * from ordinal 0 gives 2.
	 */
	protected ObjectLanguageType getNextLang(ObjectLanguageType currentLangType, boolean isPrev) {
		int ordinal = currentLangType.ordinal();
		int changeParam = 1;
		if (isPrev) changeParam = -1;

		ordinal += changeParam;

		if (ordinal >= ObjectLanguageType.values().length) {
			ordinal = 0;
		}
		if (ordinal < 0) {
			ordinal = ObjectLanguageType.values().length - 1;
		}
		return ObjectLanguageType.values()[ordinal];
	}

	/**
	 * Stores the choice in the game and the label; the menu is requested again only when the value
	 * differs from the saved preference.
	 */
	private void updateSelectedLanguage(ObjectLanguageType languageType) {
		objectGame.selectedLangType = languageType;
		selectLanguageLabel.setText(languageType.languageName);

		if (objectGame.prefsManager.getLastSelectedLanguage() != languageType) {
			// The preference must be written before requesting MAIN_MENU, because showInner reads
			// the last selected language from it.
			objectGame.prefsManager.setLastSelectedLanguage(languageType);
			objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
		}
	}

	@Override
	public void sendAnalyticsScreen() {

	}
	
	@Override
	public void renderInner(float delta) {

		// Throttled to once per 5000 ms; runs before the clear and draw of the frame.
		processPurchasesIfNeeded();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


		// Throttled to once per 10000 ms; it runs before act and draw, so any visibility change
		// shows in the same frame.
		updateRemoveAdsIfApplicable();
		mainStage.act(delta);
		mainStage.draw();
	}

	@Override
	public void onScreenInitialized() {
		// Runs once the screen is initialized: loads remote parameters and reports the main-menu
		// analytics event.
		objectGame.runtimeManager.loadRemoteParams();
		objectGame.runtimeManager.notifyAnalyticsEvent(ObjectAnalyticsEventType.SCREEN_MAIN_MENU);
	}


	/**
	 * lastRefreshPurchasesMs starts at 0, so the first frame always signals the purchase runtime;
	 * after that it fires at most every 5 seconds.
	 */
	private void processPurchasesIfNeeded() {
		if ((lastRefreshPurchasesMs + 5000) <= System.currentTimeMillis()) {
			lastRefreshPurchasesMs = System.currentTimeMillis();
			objectGame.runtimeManager.getIapRuntime().onPointThatCanRefreshPurchases();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recenters the camera on the new viewport.
		mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Both stages belong to this screen and are released here.
		mainStage.dispose();
		messageStage.dispose();
	}



	@Override
	public boolean onBackPressed() { 
		// With a visible dialog, back closes it: hide, make invisible, detach from the stage, and
		// clear the reference so showDialog accepts a new one.
		if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
			currentShowingDialog.hide();
			currentShowingDialog.setVisible(false);
			currentShowingDialog.remove();
			currentShowingDialog = null;


		} else {
			// With no visible dialog, back quits the application.
			Gdx.app.exit();
		}
		// Always reports the back press as handled.
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {

	}

	public void showDialog(ObjectDefaultDialog dialogToShow) {
		// While a dialog is visible, new requests are dropped rather than queued or stacked.
		if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
			return;
		}

		currentShowingDialog = dialogToShow;
		currentShowingDialog.show(mainStage);
	}

	private void updateRemoveAdsIfApplicable() {

		if ((lastRemoveAdsCheckMs + 10000) <= System.currentTimeMillis()) {
			lastRemoveAdsCheckMs = System.currentTimeMillis();

			boolean isAdsRemoved = objectGame.adsManager.isAdsRemoved();
			boolean isRemoveAdsImplemented = objectGame.runtimeManager.hasIapImplemented();


			// The button is shown only when ads are still active and the runtime reports IAP
			// support; otherwise it is hidden.
			if (!isAdsRemoved && isRemoveAdsImplemented) {
				btnRemoveAds.setVisible(true);
			} else {
				btnRemoveAds.setVisible(false);
			}
		}
	}
}
