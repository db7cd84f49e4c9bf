/*
 * Shows the shop: a header with an exit button, a title and the player's star count, above a
 * vertically scrolling grid of match elements in 4 columns. The grid group is sized for all
 * elements from the start, but element actors are created lazily. showInner fills the rows visible
 * at first. Each render frame, populateElementsIfNeeded then adds rows as the user scrolls further
 * down. Creation is tracked by lastVisibleElem and lastScrollPos, so elements are added once and
 * never removed.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectMatchElement;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.shop.ObjectShopElement;
import com.altarex.findobject.util.ObjectUtil;

public class ObjectScreenShop extends ObjectBaseScreen {

	private Button btnExit;
	private Image lightBkg, topHeaderBkg;

	private Image starCountBkg;
	private Label topStarCountLabel;
	
	/**
	 * numLines is computed in populateHud from the element count.
	 */
	private int numCols = 4, numLines;
	private float elementSize;
	private ScrollPane scrollElementContainer;
	private Group elementsGroup;
	/**
	 * lastVisibleElem is the index of the first element not yet created. lastScrollPos is the
	 * furthest scroll percent reached so far.
	 */
	private int lastVisibleElem = 0;
	private float lastScrollPos = 0;
	
	private final GlyphLayout glyphLayout = new GlyphLayout();
	
	public ObjectScreenShop (ObjectGame objectGame) {
		super (objectGame, ObjectScreenType.SHOP);
	}

	@Override
	public void showInner () {
		objectGame.texManager.disposeMainMenuTexturesIfApplicable();
		// Match textures are loaded here because the header, buttons and light background use
		// them.
		objectGame.texManager.loadMatchTextures();
		objectGame.adsManager.hideBanner();

		final InputMultiplexer multiplexer = new InputMultiplexer();  
		multiplexer.addProcessor(objectGame.backKeyHandler);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);
		
		populateHud();
	}
	

	private void populateHud () {
		lightBkg = new Image(objectGame.texManager.matchVictoryLightBkg);
		lightBkg.setSize(getScreenWidth() * 1.3f, getScreenWidth() * 1.3f);
		// Centres the light image within the area below the 62-unit header.
		lightBkg.setPosition((getScreenWidth() - lightBkg.getWidth()) / 2, (getScreenHeight() - 62 * screenSizeFactor - lightBkg.getHeight()) / 2);
		lightBkg.setTouchable(Touchable.disabled);
		lightBkg.setColor(1,  1,  1, 0.4f);
		mainStage.addActor(lightBkg);
		
		topHeaderBkg = new Image(objectGame.texManager.matchTopBkg);
		topHeaderBkg.setSize(getScreenWidth(), 62 * screenSizeFactor);
		topHeaderBkg.setPosition(0, getScreenHeight() - topHeaderBkg.getHeight());
		topHeaderBkg.setTouchable(Touchable.enabled);
		mainStage.addActor(topHeaderBkg);

		btnExit = new Button(new Image(objectGame.texManager.matchBtnReturn.get(0)).getDrawable(), new Image(objectGame.texManager.matchBtnReturn.get(1)).getDrawable());
		btnExit.setSize(topHeaderBkg.getHeight(), topHeaderBkg.getHeight());
		btnExit.setPosition(0, topHeaderBkg.getY());
		btnExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {				
				objectGame.soundManager.playButtonSound();
				objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
			}
		});
		mainStage.addActor(btnExit);

		final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraBig, new Color(0xf2f2f2ff));
		final Label screenNameLbl = new Label(objectGame.translationManager.getShopTitle(), titleLabelStyle);
		screenNameLbl.setSize(topHeaderBkg.getWidth()* 0.4f, topHeaderBkg.getHeight() * 0.6f);
		screenNameLbl.setPosition((topHeaderBkg.getWidth() - screenNameLbl.getWidth()) / 2, topHeaderBkg.getY() + (topHeaderBkg.getHeight() - screenNameLbl.getHeight()) / 2);
		screenNameLbl.setAlignment(Align.center);
		ObjectUtil.forceFontScaleToRect(screenNameLbl, glyphLayout);
		mainStage.addActor(screenNameLbl);

		starCountBkg = new Image(objectGame.texManager.commonHeaderTextBkg);
		// Width is 2.04 × height, a fixed aspect ratio for the header text background.
		starCountBkg.setSize(topHeaderBkg.getHeight() * 0.70f * 2.04f, topHeaderBkg.getHeight() * 0.70f);
		starCountBkg.setPosition(topHeaderBkg.getRight() - starCountBkg.getWidth() - 8 * screenSizeFactor, topHeaderBkg.getY() + (topHeaderBkg.getHeight() - starCountBkg.getHeight()) / 2);
		mainStage.addActor(starCountBkg);

		final Label.LabelStyle starCountLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE);
		topStarCountLabel = new Label("", starCountLabelStyle);
		topStarCountLabel.setAlignment(Align.center);
		topStarCountLabel.setSize(starCountBkg.getWidth() * 0.85f, starCountBkg.getHeight() * 0.5f);
		topStarCountLabel.setPosition(starCountBkg.getX() + (starCountBkg.getWidth() - topStarCountLabel.getWidth()) / 2, starCountBkg.getY() + (starCountBkg.getHeight() - topStarCountLabel.getHeight() * 0.9f) / 2);
		mainStage.addActor(topStarCountLabel);
		// Called only after topStarCountLabel exists, since updateStarLabel writes to it.
		updateStarLabel();

		final Image starCountIcon = new Image(objectGame.texManager.commonSmallStar);
		starCountIcon.setSize(starCountBkg.getHeight() * 0.6f, starCountBkg.getHeight() * 0.6f);
		starCountIcon.setPosition(starCountBkg.getX() - starCountIcon.getWidth() * 0.35f, starCountBkg.getY() + starCountBkg.getHeight() * 0.55f);
		mainStage.addActor(starCountIcon);
	
		// Integer division plus one always reserves a row. 10 elements give 3 lines, while 8
		// elements also give 3, leaving one empty row.
		numLines = objectGame.elementManager.getElementCount() / numCols + 1;
		elementSize = getScreenWidth() / numCols;
		// Example: a 480×800 screen with a 62 px header gives elementSize 120 and 738 / 120 = 6.15
		// lines. Truncating and adding one row gives 7 × 4 = 28 elements created up front.
		float availableLines = (getScreenHeight() - topHeaderBkg.getHeight()) / elementSize;
		final int maxElemAvailable = numCols * ((int)availableLines + 1);

		elementsGroup = new Group();
		// The group height covers every row even before its elements exist, so the scroll pane
		// knows the full scroll range immediately.
		elementsGroup.setSize(elementSize * numCols, elementSize * numLines);
		populateElementsGroup(0, maxElemAvailable);
		lastVisibleElem = maxElemAvailable;
		
		scrollElementContainer = new ScrollPane(elementsGroup);
		scrollElementContainer.setSize(getScreenWidth(),  getScreenHeight() - topHeaderBkg.getHeight());
		scrollElementContainer.setPosition(0, 0);
		scrollElementContainer.setFadeScrollBars(false);
		scrollElementContainer.setScrollingDisabled(true, false);
		mainStage.addActor(scrollElementContainer);
		
	}
	

	private void populateElementsGroup (final int firstElem, int lastElem) {
		// Clamps the end index so lazy loading never asks for an element past the last one.
		if (lastElem > objectGame.elementManager.getElementCount()) {
			lastElem = objectGame.elementManager.getElementCount();
		}
		
		for (int i = firstElem; i < lastElem; i++) {

			final ObjectMatchElement matchElement = objectGame.elementManager.getMatchElement(i);
			
			final ObjectShopElement shopElement = new ObjectShopElement(matchElement.elementId, matchElement.versionId, matchElement.getAvailability());
			
			shopElement.setSize(elementSize,  elementSize);
			// Row i / numCols counts from the top, because scene2d's y axis points up. Example:
			// numLines 3, i = 5 gives column 1 and row 1, so x = size and y = (3 - 1) × size -
			// size = size.
			shopElement.setPosition(elementSize * (i % numCols), ((numLines - (i / numCols)) * elementSize) - shopElement.getHeight());			
			elementsGroup.addActor(shopElement);
		}
	}


	private void populateElementsIfNeeded () {
		// Scroll percent Y is 0 at the top and grows downward. Scrolling back up therefore returns
		// early, because those rows already exist.
		if (scrollElementContainer.getVisualScrollPercentY() < lastScrollPos) {
			return;
		}

		lastScrollPos = scrollElementContainer.getVisualScrollPercentY();
		// Computes the distance from the group's top to the bottom of the viewport. This is the
		// scrolled offset (percent × hidden height) plus the visible height.
		float newScrollView = (scrollElementContainer.getVisualScrollPercentY() * (elementsGroup.getHeight() - (getScreenHeight()  - topHeaderBkg.getHeight())) + (getScreenHeight() - topHeaderBkg.getHeight()));
		float availableLines = (newScrollView) / elementSize;
		// The extra row keeps one row ready just below the visible area.
		int maxElemAvailable = numCols * ((int)availableLines + 1);
		// Only indices beyond those already created are added, so no element is built twice.
		if (lastVisibleElem < maxElemAvailable) {
			populateElementsGroup(lastVisibleElem, maxElemAvailable);
			lastVisibleElem = maxElemAvailable;
		}
	}
	

	public void updateStarLabel () {
		// Rescales after each text change so a larger star count still fits its rectangle.
		topStarCountLabel.setText("x" + objectGame.starManager.getCountOfStars());
		ObjectUtil.forceFontScaleToRect(topStarCountLabel, glyphLayout);
	}
	
	@Override
	public void sendAnalyticsScreen () {
		
	}

	@Override
	public void renderInner (float delta) {
		Gdx.gl.glClearColor(0.39f, 0.855f, 1.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Runs before act and draw, so newly revealed rows appear in the same frame.
		populateElementsIfNeeded();
		
		mainStage.act(delta);
		mainStage.draw();
	}

	@Override
	public void onScreenInitialized() {
		
	}
	
	@Override
	public boolean onBackPressed() {		
		// The first back press closes an open dialog; only without one does it return to the main
		// menu.
		if (!closeShowingDialogIfOpen()) {
			objectGame.setCurrentScreen(ObjectScreenType.MAIN_MENU);
		}
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {
		
	}

	@Override
	public void resize(int width, int height) {
		mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		mainStage.dispose();
		messageStage.dispose();
	}

}
