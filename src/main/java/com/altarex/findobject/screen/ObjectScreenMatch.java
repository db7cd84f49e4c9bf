/*
 * Runs one find-the-object match: it builds a HUD on mainStage and a board of sprites drawn
 * through its own camera and batch, and each frame it advances the clock, hint shakes, periodic
 * saves and banner layout before drawing the world under the HUD. showInner must run first, and it
 * builds the HUD before the world camera because the camera math reads the positions of HUD
 * actors. ObjectMatchGameInputHandler feeds touches into updateLastTouch, the drag and zoom calls
 * and handleTouchUp, which decides between a found target, a wrong click and the timed challenge
 * element. The current target is the entry of boardRawData.targetElementsList whose index equals
 * the number of found icons, so each find appends to foundIconsList and then moves on to the next
 * entry. Match state such as totalSecondsPlayed, the found list and the visible-area bounds lives
 * in objectGame.currentMatch, where other managers also read it.
 */
package com.altarex.findobject.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.entity.ObjectBoardDynamicElementRawData;
import com.altarex.findobject.model.entity.ObjectLanguageElemStrings;
import com.altarex.findobject.model.entity.ObjectMatchElementTextures;
import com.altarex.findobject.model.entity.ObjectMatchIconRaw;
import com.altarex.findobject.model.entity.ObjectStaticBoardRawData;
import com.altarex.findobject.model.entity.ObjectStaticElementRawData;
import com.altarex.findobject.model.type.ObjectAnalyticsEventType;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectFirstTimeMsgType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.model.type.ObjectSettingType;
import com.altarex.findobject.model.type.ObjectTouchType;
import com.altarex.findobject.model.type.ObjectTranslatableTextureType;
import com.altarex.findobject.screen.match.ObjectMatchEndPanel;
import com.altarex.findobject.screen.match.ObjectMatchGameInputHandler;
import com.altarex.findobject.screen.match.ObjectMatchWorldElement;
import com.altarex.findobject.screen.other.ObjectDefaultDialog;
import com.altarex.findobject.util.ObjectConfigDebug;
import com.altarex.findobject.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ObjectScreenMatch extends ObjectBaseScreen {
	/**
	 * Upper bound for the target-name font scale; updateElementToFindLabelAndHintIcon shrinks
	 * below it to fit long names but never grows past it, always multiplied by screenSizeFactor.
	 */
	private static final float DEFAULT_ELEMENT_NAME_SCALE = 1.1f;
	private static final float CLOCK_BASE_FONT_SCALE = 0.93f;
	
	/**
	 * Seeded from the clock; it picks the challenge element's flip, its rotation and its slot in
	 * the draw order, so these differ between screen openings.
	 */
	private final Random rand = new Random(System.currentTimeMillis());
	
	/**
	 * In libGDX a larger zoom value shows more of the world, so cameraMaxZoom is the lowest
	 * allowed value (closest view) and cameraMinZoom the highest (widest view); fixCameraZoom
	 * replaces both placeholders from the board and HUD layout.
	 */
	private float cameraMaxZoom = 10.0f;
	private float cameraMinZoom = 1.0f;
	
	private Image topHeaderProgressBar;
	private Image topHeaderBkg;
	private Group challengeFlag;
	private Label challengeTimeLbl;
	private Button btnExit;
	private Image topElemToFindBkg;
	private Image topElemToFindHintIcon;
	private Label topElemToFindLabel;
	private Label topClockLabel;
	
	private Image bottomBannerPanel;
	private Image[] bottomBannerWaves;
	
	private Image victorySquirrel;
	private Image bigTrophyImage;
	private Image lightBkg;
	
	/**
	 * Lives on messageStage; while it is visible hasModalPanelOpen is true and the match clock
	 * stops.
	 */
	public ObjectMatchEndPanel panelMatchEnd;
	
	private ObjectMatchGameInputHandler objectInputHandler;
	private FPSLogger fpsLogger;
	private ObjectStaticElementRawData currentElement;
	/**
	 * Throttles updateMatchProgressBar to one unforced update every two seconds.
	 */
	private long lastUpdateMatchProgressBarMs;
	
	/**
	 * Starts at construction time, so the first periodic header save happens about 17 seconds
	 * after the screen is created, not on the first frame.
	 */
	private long lastSaveMatchTryMs = System.currentTimeMillis();
	/**
	 * Stays 0 for resumed matches, so renderInner starts calling animateZoomStart from the first
	 * frame; fresh matches wait 1.4 seconds after showInner.
	 */
	public long matchStartAnimationBeginMs;
	
	//keep track of last touch positions for each type of user action
	private long lastTouchDownMs = 0;
	private float lastTouchDownWorldX;
	private float lastTouchDownWorldY;
	private float lastTouchDownHudX;
	private float lastTouchDownHudY;
	/**
	 * Raw board entries under the touch point in world coordinates; on TOUCH_DOWN and TOUCH_UP
	 * this and the up list are pointed at the same list object that lastTouchElementsList holds.
	 */
	private List<ObjectMatchIconRaw> lastTouchDownElementsList = new ArrayList<ObjectMatchIconRaw>();
	
	private long lastTouchMs = 0;
	private float lastTouchWorldX;
	private float lastTouchWorldY;
	private float lastTouchHudX;
	private float lastTouchHudY;
	private List<ObjectMatchIconRaw> lastTouchElementsList = new ArrayList<ObjectMatchIconRaw>();
	
	private long lastTouchUpMs = 0;
	private float lastTouchUpWorldX;
	private float lastTouchUpWorldY;
	private float lastTouchUpHudX;
	private float lastTouchUpHudY;
	private List<ObjectMatchIconRaw> lastTouchUpElementsList = new ArrayList<ObjectMatchIconRaw>();
	/**
	 * Decided once per TOUCH_UP in updateLastTouch and read by handleTouchUp, which gives the
	 * challenge hit priority over any board element under the same point.
	 */
	private boolean lastTouchUpOnChallenge = false;
	
	/**
	 * Reference time for the next hint shake; it is reset when the target changes, on correct and
	 * wrong clicks, when the challenge is found and on any touch in EASY matches, and renderInner
	 * also counts it as activity for the frame-rate limit.
	 */
	private long lastShakeMs = 0;
	private long lastUpdateBannerPanelMs;
	
	/**
	 * Set by the input handler for pinch zoom and by startDraggingScreenIfApplicable for drags;
	 * the next handleTouchUp clears both, so the touch that ends a gesture never counts as a
	 * click.
	 */
	public boolean isDraggingScreen = false;
	public boolean isZoomingScreen = false;
	/**
	 * HUD point already applied to the camera, so each drag step moves the camera only by the
	 * finger movement since the previous step.
	 */
	private float lastTouchDragConsideredHudX;
	private float lastTouchDragConsideredHudY;
	/**
	 * World units covered by one screen pixel at the current zoom, filled by
	 * updateWorldPerPixelRatio and used to turn finger movement and half-screen sizes into world
	 * distances.
	 */
	private float lastDeltaWorldPerPixelWidth;
	private float lastDeltaWorldPerPixelHeight;
	/**
	 * Wide defaults until updateCameraDragBoundaries computes limits from the board extent and the
	 * zoom.
	 */
	private float cameraMaxPosX = 10000.0f;
	private float cameraMinPosX = 0.0f;
	private float cameraMaxPosY = 10000.0f;
	private float cameraMinPosY = 0.0f;
	
	/**
	 * Scratch objects reused for text measuring and coordinate projection instead of allocating
	 * per call.
	 */
	private final GlyphLayout fontLayout = new GlyphLayout();
	private final Vector3 tempProjectCoords = new Vector3();

	/**
	 * Ensures showBanner is requested only once per screen instance, on the first banner check.
	 */
	private boolean hasTriedToShowBanner = false;
	
	/**
	 * While true, zoom changes, drags and clicks are ignored and updateCameraDragBoundaries skips
	 * clamping the camera, so the intro zoom can move freely.
	 */
	private boolean isAnimatingStartMatch = false;
	private boolean isResumingGame = false;
	/**
	 * Zoom change applied once per frame by animateZoomStart until the intro reaches
	 * cameraMaxZoom.
	 */
	private float deltaZoomAnimation = 0.0f;
	
	public OrthographicCamera cameraMatch;
	/**
	 * Separate batch so the board can be drawn with the match camera's projection while mainStage
	 * draws the HUD with its own camera.
	 */
	private final SpriteBatch matchWorldBatch = new SpriteBatch();
	
	private Image backgroundImage;
	private Image matchBackgroundImage;
	
	/**
	 * Indexed by position in boardRawData.worldElements; handleTouchUp and the shake logic address
	 * it with matchIconIndex values from the same board data.
	 */
	private ObjectMatchWorldElement[] worldElements;
	/**
	 * Holds the same elements plus the optional challenge element, sorted by z-order; the world is
	 * drawn and animated in this order.
	 */
	private ArrayList<ObjectMatchWorldElement> worldElementsOnDrawOrder;
	
	public ObjectScreenMatch(final ObjectGame objectGame) {
		super(objectGame, ObjectScreenType.MATCH);
		
		// The hint shake period comes from the match's difficulty; the debug switch forces a 5000
		// ms period instead.
		long baseShakePeriodMs = this.objectGame.currentMatch.boardRawData.diffType.shakePeriodMs;
		if(ObjectConfigDebug.is_DEBUG_FORCE_FAST_SHAKE_ELEMENT()) {
			baseShakePeriodMs = 5000;
		}
		this.shakeTimeForCurrentMatchMs = baseShakePeriodMs;
	}
	
	@Override
	public void showInner() {
		cameraMatch = new OrthographicCamera();
		// setToOrtho(false) sizes the viewport to the screen with y pointing up.
		cameraMatch.setToOrtho(false);
		cameraMatch.zoom = 1.0f;
		
		// Board-selection textures are released before match textures load, so both sets are not
		// held at once.
		objectGame.texManager.disposeSelBoardTextures();
		
		objectGame.texManager.loadMatchTextures();
		
		// populateHud must run first: populateElements does not need it, but the camera fitting
		// and moveToNextElementToFind read bottomBannerWaves, topHeaderBkg and the header labels.
		populateHud();
		populateElements();
		fixCameraPositionAndZoom();
		moveToNextElementToFind();
		
		// A match with no played seconds is fresh and gets the zoom-in intro; any other is treated
		// as resumed.
		if(objectGame.currentMatch.totalSecondsPlayed == 0) {
			isAnimatingStartMatch = true;
			// Half the gap between the two fit zooms, measured at the camera's current zoom, so
			// the intro lasts a few frames.
			this.deltaZoomAnimation = (getStartZoom(false) - getStartZoom(true)) / 2.0f;
			matchStartAnimationBeginMs = System.currentTimeMillis();
		} else {
			isResumingGame = true;
		}
		
		objectInputHandler = new ObjectMatchGameInputHandler(objectGame, this);
		// InputMultiplexer stops at the first processor that returns true, so the back key goes
		// first, the touch-variable adapter records positions before the HUD stages can consume
		// them, and the gesture handlers only get touches no HUD actor took.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(objectGame.backKeyHandler);
		multiplexer.addProcessor(objectInputHandler.updateTouchVariablesAdapter);
		multiplexer.addProcessor(mainStage);
		multiplexer.addProcessor(messageStage);
		multiplexer.addProcessor(objectInputHandler.zoomAdapter);
		multiplexer.addProcessor(objectInputHandler);
		Gdx.input.setInputProcessor(multiplexer);
		
		// Counting as a fresh touch starts the screen at the highest frame-rate tier.
		lastTouchMs = System.currentTimeMillis();
		
		// Clears leftover clock accumulation so the first tick needs a full second.
		tempAccumTimerSeconds = 0;
		updateClockLabel();
		
		mainStage.setDebugAll(false);
		
		// The per-pixel ratio must be current before drag bounds are computed from it.
		updateWorldPerPixelRatio();
		updateCameraDragBoundaries();
		
		// If every target is already found when the screen opens, the match resumes in continue
		// mode with the remaining objects as new targets.
		if(this.objectGame.currentMatch.foundIconsList.size() >= this.objectGame.currentMatch.boardRawData.targetElementsList.size()) {
			continueFinishedGame();
		}
	}

	/**
	 * Turns each raw board entry into a sprite; elements already found are created hidden, so
	 * isValidElement and the shake logic skip them.
	 */
	private void populateElements() {
		worldElements = new ObjectMatchWorldElement[objectGame.currentMatch.boardRawData.worldElements.size()];
		worldElementsOnDrawOrder = new ArrayList<ObjectMatchWorldElement>();
		
		int elemIndex = 0;
		for(ObjectMatchIconRaw elem : objectGame.currentMatch.boardRawData.worldElements) {
			// Texture sets are stored by element id minus one, so ids start at 1.
			final ObjectMatchElementTextures elementPossibleTextures = objectGame.texManager.elementTexturesList.get(elem.elementId - 1);
			worldElements[elemIndex] = new ObjectMatchWorldElement(elem.elementId, elemIndex, elementPossibleTextures.getRandomTexture(elem.elementId), objectGame);
			// Base size is 260 world units scaled per element, and the position subtracts half the
			// size so the raw x/y becomes the sprite's center.
			worldElements[elemIndex].setSize(260 * elem.scaleFactor, 260 * elem.scaleFactor);
			worldElements[elemIndex].setPosition(elem.xPosition - worldElements[elemIndex].getWidth() / 2.0f, elem.yPosition - worldElements[elemIndex].getHeight() / 2.0f);
			// Origin at the center makes the flip and rotation below turn the sprite in place
			// instead of around its corner.
			worldElements[elemIndex].setOriginCenter();
			worldElements[elemIndex].flip(elem.elementFlip, false);
			worldElements[elemIndex].rotate(elem.rotationDegrees);
			worldElements[elemIndex].setVisible(!objectGame.currentMatch.isFoundElement(elemIndex));
			
			// The entrance animation plays only for fresh matches; resumed boards appear at rest.
			if(objectGame.currentMatch.totalSecondsPlayed == 0) {
				worldElements[elemIndex].animateNewGameBegin();
			}
			
			elemIndex++;
		}
		
		// The draw order starts as board index order, which handleTouchUp relies on when it treats
		// the highest matchIconIndex under the finger as front-most.
		worldElementsOnDrawOrder.addAll(Arrays.asList(worldElements));
		
		//place the challenge element at a random position in the world
		addChallengeElementIfNeeded(worldElementsOnDrawOrder);
	}

	/**
	 * Adds the bonus challenge sprite only while it is unfound and the played seconds are below
	 * the difficulty's challenge time; it is never put in worldElements, so touches reach it
	 * through the bounding-box test in updateLastTouch.
	 */
	private void addChallengeElementIfNeeded(final ArrayList<ObjectMatchWorldElement> worldElementsOnDrawOrder) {
		if(!objectGame.currentMatch.hasFoundChallenge) {
			if(objectGame.currentMatch.totalSecondsPlayed < objectGame.selectedDiffType.challengeTime) {
				final int elemIndex = 9999000;
				final float objectSizeFactor = ObjectUtil.getObjectSize(objectGame.selectedDiffType) / 100.0f;

				final float xPosition = ObjectUtil.getRandomElementXPosition(objectGame.selectedDiffType);
				final float yPosition = ObjectUtil.getRandomElementYPosition(objectGame.selectedDiffType);
				
				challengeElement = new ObjectMatchWorldElement(9999, elemIndex, objectGame.texManager.challengeSquirrel, objectGame);
				challengeElement.setSize(260, 260);
				challengeElement.setPosition(xPosition - challengeElement.getWidth() / 2.0f, yPosition - challengeElement.getHeight() / 2.0f);
				challengeElement.setOriginCenter();
				
				// Random horizontal flip and a whole-degree rotation from 0 to 359.
				challengeElement.flip(rand.nextInt(2) != 0, false);
				challengeElement.rotate(rand.nextInt(360));

				if(objectGame.currentMatch.totalSecondsPlayed == 0) {
					challengeElement.animateNewGameBegin();
				}
				
				// nextInt(size - 1) returns 0 to size - 2, so the challenge never goes in the last
				// slot; with 50 board elements it lands somewhere in slots 0 to 48.
				worldElementsOnDrawOrder.add(rand.nextInt(worldElementsOnDrawOrder.size() - 1), challengeElement);
			}
		}
	}

	@Override
	public void sendAnalyticsScreen() {
		//analytics are being sent on updateMatchAnalyticsIfApplicable()
	}

	private void fixCameraPositionAndZoom() {
		// Zoom comes first because fixCameraPosition converts HUD positions through the zoomed
		// camera.
		fixCameraZoom();
		fixCameraPosition();
	}

	private void fixCameraZoom() {
		//reset the camera before measuring the start zoom
		cameraMatch.zoom = 1.0f;
		cameraMatch.position.x = 5000;
		cameraMatch.position.y = 5000;
		cameraMatch.update();

		// Fresh non-EASY matches open fully zoomed out on the whole board and then animate in;
		// EASY and resumed matches start at the closer fixed-area zoom.
		final boolean isMinimumZoom;
		if(objectGame.currentMatch.boardRawData.diffType == ObjectDifficultyType.EASY) {
			isMinimumZoom = false;
		} else {
			if(objectGame.currentMatch.totalSecondsPlayed == 0) {
				isMinimumZoom = true;
			} else {
				isMinimumZoom = false;
			}
		}
		// The 1.06 factor leaves about 6 percent of margin around the fitted area, and the same
		// factor is used for both zoom limits.
		cameraMatch.zoom = getStartZoom(isMinimumZoom) * 1.06f;
		cameraMinZoom =getStartZoom(true) * 1.06f;
		cameraMaxZoom =getStartZoom(false) * 1.06f;
		
		// Horizontally centers the camera on the board's x extent; the vertical position is set
		// later by fixCameraPosition.
		cameraMatch.position.x = objectGame.currentMatch.boardRawData.getMinXPos() + (objectGame.currentMatch.boardRawData.getMaxXPos() - objectGame.currentMatch.boardRawData.getMinXPos()) / 2.0f;
		cameraMatch.position.y = 5000;
		cameraMatch.update();
		
		updateWorldPerPixelRatio();
		recalculateScreenVisibleArea();
	}
	
	/**
	 * Converts the HUD gap between the banner waves and the header into match-world units at the
	 * camera's current zoom and returns the zoom needed to fit either the whole board or a fixed
	 * 2550 by 3200 area. The larger of the two axis ratios wins so both fit; a visible 1000 by
	 * 1500 area fitting 2550 by 3200 gives max(2.55, 2.13) = 2.55.
	 */
	private float getStartZoom(boolean isMinimumZoom) {
		float minYPos = this.bottomBannerWaves[0].getTop();
		if(ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
			minYPos = 0;
		}
		
		final Vector3 visibleBottomLeftPos = new Vector3(0, minYPos, 0);
		final Vector3 visibleTopRightPos = new Vector3(getScreenWidth(), topHeaderBkg.getY(), 0);
		// Camera.project yields bottom-left-origin screen coordinates while unproject expects
		// top-left-origin ones, so y comes out flipped; Math.abs below makes the sizes positive
		// anyway.
		mainStage.getCamera().project(visibleBottomLeftPos);
		mainStage.getCamera().project(visibleTopRightPos);
		cameraMatch.unproject(visibleBottomLeftPos);
		cameraMatch.unproject(visibleTopRightPos);
		
		final float visibleDeltaX = Math.abs(visibleTopRightPos.x - visibleBottomLeftPos.x);
		final float visibleDeltaY = Math.abs(visibleTopRightPos.y - visibleBottomLeftPos.y);
		
		final float worldDeltaX;
		final float worldDeltaY;
		if(isMinimumZoom) {
			worldDeltaX = objectGame.currentMatch.boardRawData.getMaxXPos() - objectGame.currentMatch.boardRawData.getMinXPos();
			worldDeltaY = objectGame.currentMatch.boardRawData.getMaxYPos() - objectGame.currentMatch.boardRawData.getMinYPos();
		} else {
			worldDeltaX = 2550.0f;
			worldDeltaY = 3200.0f;
		}
		
		//zoom needed to fit the world area into the visible area
		return Math.max(worldDeltaX / visibleDeltaX, worldDeltaY / visibleDeltaY);
	}
	
	/**
	 * Runs every frame once the intro delay has passed. A resumed match lowers the closest-zoom
	 * limit once, while a fresh match steps toward cameraMaxZoom; with a step of -0.5 from zoom
	 * 3.0 toward 1.8 the frames go 2.5, 2.0, then 1.5, which is clamped to 1.8 and ends the intro.
	 */
	private void animateZoomStart() {
		if(isResumingGame) {
			cameraMaxZoom *= 0.4F;
			isResumingGame = false;
		}
		
		if(isAnimatingStartMatch) {
			cameraMatch.zoom += deltaZoomAnimation;
			if(cameraMatch.zoom <= cameraMaxZoom) {
				cameraMatch.zoom = cameraMaxZoom;
				isAnimatingStartMatch = false;
				notifyForFirstTimeInDiffLevelIfApplicable();
				// Only after the intro ends may the player zoom closer, down to 40 percent of the
				// fitted zoom.
				cameraMaxZoom *= 0.4F;
			}
			
			cameraMatch.update();
			updateWorldPerPixelRatio();
			recalculateScreenVisibleArea();
		}
	}
	
	/**
	 * Places the camera vertically so the board sits centered in the HUD gap between the banner
	 * waves and the header, then clamps it into the drag bounds.
	 */
	private void fixCameraPosition() {
		// The 1.3 factor lifts the measured bottom edge a bit above the top of the waves.
		final Vector3 screenBottomLeftPos = new Vector3(0, this.bottomBannerWaves[0].getTop() * 1.3f, 0);
		final Vector3 screenTopRightPos = new Vector3(getScreenWidth(), topHeaderBkg.getY(), 0);
		mainStage.getCamera().project(screenBottomLeftPos);
		mainStage.getCamera().project(screenTopRightPos);
		cameraMatch.unproject(screenBottomLeftPos);
		cameraMatch.unproject(screenTopRightPos);
		
		final float screenWorldDeltaY = screenTopRightPos.y - screenBottomLeftPos.y;
		
		final float positionHudYToCenterCamera = (topHeaderBkg.getY() + this.bottomBannerWaves[0].getTop()) / 2.0f;
		// Relative height of the gap's center on screen; the 1 - factor term in the next line
		// compensates the flipped y axis of the project/unproject pair.
		final float centerHeightFactor = positionHudYToCenterCamera / getScreenHeight();
		final float positionWorldYToCenterCamera = screenBottomLeftPos.y + (1.0f - centerHeightFactor) * screenWorldDeltaY;
		
		cameraMatch.position.y = positionWorldYToCenterCamera;
		
		cameraMatch.update();
		updateCameraDragBoundaries(); //manually called, as this could make the camera go out of valid position and also to update the boundaries limit cameraMinPosY, cameraMaxPosY
		recalculateScreenVisibleArea();
	}
	
	private void populateHud() {
		// The challenge flag is added before the header, so the header is drawn over it while the
		// flag sits at the header's bottom edge and it shows only after sliding down.
		challengeFlag = new Group();
		mainStage.addActor(challengeFlag);
		
		topHeaderBkg = new Image(objectGame.texManager.matchTopBkg);
		topHeaderBkg.setSize(getScreenWidth(), 62 * screenSizeFactor);
		topHeaderBkg.setPosition(0, getScreenHeight() - topHeaderBkg.getHeight());
		topHeaderBkg.setTouchable(Touchable.enabled);
		
		topHeaderBkg.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				//consume touches so they don't reach the world behind
				return true;
			}
		});
		mainStage.addActor(topHeaderBkg);
		
		// Reuses the banner texture tinted orange; updateMatchProgressBar sets its width, so the
		// half width here lasts only until the first target is shown.
		topHeaderProgressBar = new Image(objectGame.texManager.matchBannerBkg);
		topHeaderProgressBar.setSize(getScreenWidth() / 2.0f, 4.4f * screenSizeFactor);
		topHeaderProgressBar.setPosition(0, topHeaderBkg.getY() - topHeaderProgressBar.getHeight() * 0.66f);
		topHeaderProgressBar.setColor(new Color(0xffac39ff));
		mainStage.addActor(topHeaderProgressBar);
		
		final Image challengeFlagImage = new Image(objectGame.texManager.matchChallengeFlag);
		challengeFlagImage.setSize(topHeaderBkg.getHeight() * 0.7f * 3.2f, topHeaderBkg.getHeight()* 0.7f);
		challengeFlagImage.setPosition(0, 0);
		
		final Label.LabelStyle clockLabelStyle = new Label.LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE);
		challengeTimeLbl = new Label("00:00", clockLabelStyle);
		challengeTimeLbl.setSize(challengeFlagImage.getWidth() * 0.5f, challengeFlagImage.getHeight() * 0.7f);
		// The timer text sits to the right of the flag's start, and forceFontScaleToRect fits the
		// placeholder text into that rectangle.
		challengeTimeLbl.setPosition(challengeFlagImage.getWidth() * 0.4f, (1.3f * challengeFlagImage.getHeight() - challengeTimeLbl.getHeight()) / 2.0f);
		ObjectUtil.forceFontScaleToRect(challengeTimeLbl, fontLayout);
		
		challengeFlag.setSize(challengeFlagImage.getWidth(), challengeFlagImage.getHeight());
		challengeFlag.addActor(challengeFlagImage);
		challengeFlag.addActor(challengeTimeLbl);
		// The flag starts at the header's bottom edge, hidden behind it; animateChallengeTimeFlag
		// moves it down by its own height to show it.
		challengeFlag.setPosition((getScreenWidth() - challengeFlag.getWidth()) / 2.0f, topHeaderBkg.getY());
		
		// The first texture is the up state and the second the pressed state.
		btnExit = new Button(new Image(objectGame.texManager.matchBtnReturn.get(0)).getDrawable(), new Image(objectGame.texManager.matchBtnReturn.get(1)).getDrawable());
		btnExit.setSize(topHeaderBkg.getHeight(), topHeaderBkg.getHeight());
		btnExit.setPosition(0, topHeaderBkg.getY());
		btnExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Exiting is ignored during the end animation so it cannot interrupt the trophy
				// sequence and end panel.
				if(ObjectScreenMatch.this.objectGame.currentMatch != null && !ObjectScreenMatch.this.objectGame.currentMatch.isAnimatingMatchEnd) {
					ObjectScreenMatch.this.objectGame.soundManager.playButtonSound();
					exitOngoingMatch();
				}
			}
		});
		mainStage.addActor(btnExit);
		
		final float langImgScale = 1.2f;
		// Shows the flag texture for the board's language next to the exit button.
		final Image langImg = new Image(objectGame.texManager.getLanguageTexture(objectGame.currentMatch.boardLanguage, ObjectTranslatableTextureType.COUNTRY_FLAG, 0));
		langImg.setSize(topHeaderBkg.getHeight() * langImgScale * 0.78f, topHeaderBkg.getHeight() * langImgScale);
		langImg.setPosition(btnExit.getRight(), getScreenHeight() - langImg.getHeight());
		langImg.setTouchable(Touchable.disabled);
		mainStage.addActor(langImg);
		
		final Image topClockBkg = new Image(objectGame.texManager.matchTopTimeBkg);
		topClockBkg.setSize(topHeaderBkg.getHeight() * 0.75f * 2.08f, topHeaderBkg.getHeight() * 0.75f);
		topClockBkg.setPosition(getScreenWidth() - topClockBkg.getWidth() - 8 * screenSizeFactor, topHeaderBkg.getY() + 10 * screenSizeFactor);
		topClockBkg.setTouchable(Touchable.disabled);
		mainStage.addActor(topClockBkg);
		
		// The name box is built from a fixed left cap, a fixed right cap placed left of the clock,
		// and a center piece stretched to fill the space between them.
		final Image topElemToFindLeftBkg = new Image(objectGame.texManager.matchTopObjectNameLeftBkg);
		topElemToFindLeftBkg.setSize(topHeaderBkg.getHeight() * 0.72f * 0.63f, topHeaderBkg.getHeight() * 0.72f);
		topElemToFindLeftBkg.setPosition(langImg.getRight() + getScreenWidth() * 0.015f, topHeaderBkg.getY() + 10 * screenSizeFactor);
		topElemToFindLeftBkg.setTouchable(Touchable.disabled);
		mainStage.addActor(topElemToFindLeftBkg);
		
		final Image topElemToFindRightBkg = new Image(objectGame.texManager.matchTopObjectNameRightBkg);
		topElemToFindRightBkg.setSize(topHeaderBkg.getHeight() * 0.72f * 0.685f, topHeaderBkg.getHeight() * 0.72f);
		topElemToFindRightBkg.setPosition(topClockBkg.getX() - topElemToFindRightBkg.getWidth() - 8 * screenSizeFactor, topElemToFindLeftBkg.getY());
		topElemToFindRightBkg.setTouchable(Touchable.disabled);
		mainStage.addActor(topElemToFindRightBkg);
		
		topElemToFindBkg = new Image(objectGame.texManager.matchTopObjectNameCenterBkg);
		// The extra 2 units and the 1-unit left shift make the center overlap both caps slightly
		// so no seam shows.
		topElemToFindBkg.setSize(topElemToFindRightBkg.getX() - topElemToFindLeftBkg.getRight() + 2 * screenSizeFactor, topHeaderBkg.getHeight() * 0.72f);
		topElemToFindBkg.setPosition(topElemToFindLeftBkg.getRight() - 1 * screenSizeFactor, topElemToFindLeftBkg.getY());
		topElemToFindBkg.setTouchable(Touchable.disabled);
		mainStage.addActor(topElemToFindBkg);
		
		final Label.LabelStyle elemToFindStyle = new Label.LabelStyle(objectGame.texManager.fontHauraSmall, Color.WHITE);
		// Placeholder text; moveToNextElementToFind sets the real target name.
		topElemToFindLabel = new Label("Find", elemToFindStyle);
		topElemToFindLabel.setFontScale(DEFAULT_ELEMENT_NAME_SCALE * screenSizeFactor);
		topElemToFindLabel.setAlignment(Align.center);
		topElemToFindLabel.setSize(topElemToFindBkg.getWidth() + 10 * screenSizeFactor, topElemToFindBkg.getHeight() * 1.0f);
		topElemToFindLabel.setPosition(topElemToFindLeftBkg.getRight(), topElemToFindBkg.getY());
		topElemToFindLabel.setTouchable(Touchable.disabled);
		mainStage.addActor(topElemToFindLabel);
		
		// Starts with any texture and hidden; the first hint shake makes it visible and the
		// target's texture replaces this one.
		topElemToFindHintIcon = new Image(objectGame.texManager.elementTexturesList.get(0).getRandomTexture(1));
		topElemToFindHintIcon.setTouchable(Touchable.disabled);
		topElemToFindHintIcon.setSize(27 * screenSizeFactor, 27 * screenSizeFactor);
		topElemToFindHintIcon.setOrigin(Align.center);
		topElemToFindHintIcon.setPosition(topElemToFindRightBkg.getX() - topElemToFindHintIcon.getWidth() + 19 * screenSizeFactor, topElemToFindBkg.getY() + 6 * screenSizeFactor);
		topElemToFindHintIcon.setVisible(false);
		mainStage.addActor(topElemToFindHintIcon);
		
		// Stays hidden until onScreenInitialized fills in the time.
		topClockLabel = new Label("00:00", clockLabelStyle);
		topClockLabel.setFontScale(CLOCK_BASE_FONT_SCALE * screenSizeFactor);
		topClockLabel.setAlignment(Align.center);
		topClockLabel.setSize(topClockBkg.getWidth() * 0.85f, topClockBkg.getHeight()* 0.98f);
		topClockLabel.setPosition(topClockBkg.getX() + topClockBkg.getWidth() * 0.185f, topClockBkg.getY());
		topClockLabel.setVisible(false);
		mainStage.addActor(topClockLabel);
		topClockLabel.setTouchable(Touchable.disabled);
		
		// Initial 100-unit height only until updateBannerPanelSizeIfNeeded sizes it from the shown
		// banner.
		bottomBannerPanel = new Image(objectGame.texManager.matchBannerBkg);
		bottomBannerPanel.setSize(getScreenWidth() + 2 * screenSizeFactor, 100 * screenSizeFactor);
		bottomBannerPanel.setPosition(-1 * screenSizeFactor, 0);
		bottomBannerPanel.setTouchable(Touchable.enabled);
		bottomBannerPanel.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				//consume touches so they don't reach the world behind
				return true;
			}
		});
		mainStage.addActor(bottomBannerPanel);
		
		//waves on top of banner
		final float waveWidth = 100 * screenSizeFactor;
		final float waveHeight = waveWidth * 0.085f;
		// Enough tiles to span the width: a 1080-wide screen with waves 150 wide needs ceil(7.2) =
		// 8 tiles.
		bottomBannerWaves = new Image[(int) Math.ceil(getScreenWidth() / waveWidth)];
		for(int i = 0; i < bottomBannerWaves.length; i++) {
			bottomBannerWaves[i] = new Image(objectGame.texManager.matchBannerWavesBkg);
			bottomBannerWaves[i].setSize(waveWidth, waveHeight);
			if(i == 0) {
				bottomBannerWaves[i].setPosition(0, bottomBannerPanel.getTop() - 2 * screenSizeFactor);
			} else {
				bottomBannerWaves[i].setPosition(bottomBannerWaves[i - 1].getRight(), bottomBannerPanel.getTop() - 2 * screenSizeFactor);
			}
			mainStage.addActor(bottomBannerWaves[i]);
		}
		
		lightBkg = new Image(objectGame.texManager.matchVictoryLightBkg);
		lightBkg.setSize(getScreenWidth() * 1.30f, getScreenWidth() * 1.30f);
		lightBkg.setPosition((getScreenWidth() - lightBkg.getWidth()) / 2, (getScreenHeight() - lightBkg.getHeight()) / 2 - 0.06f * getScreenHeight() + getScreenHeight() * 0.2f);
		lightBkg.setTouchable(Touchable.disabled);
		// Fully transparent until the victory animation fades it in.
		lightBkg.setColor(1, 1, 1, 0);
		mainStage.addActor(lightBkg);
		
		victorySquirrel = new Image(objectGame.texManager.matchVictorySquirrel);
		victorySquirrel.setSize(getScreenWidth() * 0.75f, getScreenWidth() * 0.75f * 1.22f);
		// Starts entirely below the bottom edge so it can rise into view at match end.
		victorySquirrel.setPosition(getScreenWidth() - victorySquirrel.getWidth() * 0.85f, 0 - victorySquirrel.getHeight());
		mainStage.addActor(victorySquirrel);
		
		bigTrophyImage = new Image(objectGame.texManager.commonStar);
		bigTrophyImage.setSize(ObjectScreenSelectBoard.BIG_TROPHY_WIDTH * screenSizeFactor, ObjectScreenSelectBoard.BIG_TROPHY_HEIGHT * screenSizeFactor);
		bigTrophyImage.setPosition((getScreenWidth() - bigTrophyImage.getWidth()) / 2, getScreenHeight() * 0.2f + (getScreenHeight() - bigTrophyImage.getHeight()) / 2);

		bigTrophyImage.setVisible(false);
		bigTrophyImage.setColor(1, 1, 1, 0);
		mainStage.addActor(bigTrophyImage);
		
		panelMatchEnd = new ObjectMatchEndPanel(objectGame, this);
		messageStage.addActor(panelMatchEnd);
	}

	/**
	 * Selects the next target from the found count, drops targets that no visible element can
	 * satisfy, and writes a singular or plural name depending on how many identical targets follow
	 * in a row.
	 */
	private void moveToNextElementToFind() {
		// A new target restarts the hint sequence, so the next shake counts as the first again and
		// the hint icon hides.
		shakeNumberForCurrentElement = 0;
		updateElementToFindLabelAndHintIcon();
		lastShakeMs = System.currentTimeMillis();
		
		final ObjectStaticBoardRawData boardRawData = objectGame.currentMatch.boardRawData;
		final int numberOfFoundElements = objectGame.currentMatch.foundIconsList.size();
		if(numberOfFoundElements < boardRawData.targetElementsList.size()) {
			int elementToFindId = boardRawData.targetElementsList.get(numberOfFoundElements);
			// Invalid targets are removed from the list itself, which shifts later ones into this
			// index; if none remain the label is blanked and the method ends without changing
			// currentElement.
			while(!this.isValidElement(elementToFindId)) {
				boardRawData.targetElementsList.remove(numberOfFoundElements);
				if(numberOfFoundElements >= boardRawData.targetElementsList.size()) {
					topElemToFindLabel.setText(" ");
					return;
				}
				
				elementToFindId = boardRawData.targetElementsList.get(numberOfFoundElements);
			}
			
			// Loads this element's sound ahead of the hint shakes that play it.
			objectGame.soundManager.loadSoundIfNeededByElementId(elementToFindId);
			
			//count how many consecutive targets (up to 4) share the same element id
			int elemCount = 0;
			// Counts at most four entries starting at the current one and stops at the first
			// different id; targets 7, 7, 7, 2 from the current index give a count of 3 and use
			// wordThree.
			for(int i = numberOfFoundElements; i <= numberOfFoundElements +3; i++) {
				if(i >= boardRawData.targetElementsList.size()) {
					break;
				}
				
				if(boardRawData.targetElementsList.get(i) == elementToFindId) {
					elemCount++;
				}
				
				if(boardRawData.targetElementsList.get(i) != elementToFindId) {
					break;
				}
			}
			
			currentElement = objectGame.databaseManager.getElementData(elementToFindId);
			String elementText = "";
			
			final ObjectLanguageElemStrings elemStringsOfLanguage = currentElement.getElementStringsByLang(objectGame.currentMatch.boardLanguage);
			if(elemCount == 1) {
				elementText = elemStringsOfLanguage.wordOne;
			}
			if(elemCount == 2) {
				elementText = elemStringsOfLanguage.wordTwo;
			}
			if(elemCount >= 3) {
				elementText = elemStringsOfLanguage.wordThree;
			}

			topElemToFindLabel.setText(elementText);
			updateElementToFindLabelAndHintIcon();
			// The forced update redraws the bar right away for the new found count instead of
			// waiting for the two-second throttle.
			updateMatchProgressBar(true);
			
			updateElementToFindLabelAndHintIcon();
		} else {
			topElemToFindLabel.setText(" ");
		}
	}
	
	/**
	 * Refreshes the hint icon and resizes the target-name label so the name fits beside the icon
	 * when it is shown.
	 */
	private void updateElementToFindLabelAndHintIcon() {
		if(currentElement != null) {                                   
			// A random texture is drawn on every call, so the hint picture may change between
			// shakes.
			topElemToFindHintIcon.setDrawable(new TextureRegionDrawable(objectGame.texManager.elementTexturesList.get(currentElement.elemId-1).getRandomTexture(currentElement.elemId)));
		}
		
		final boolean shouldShowHint = shakeNumberForCurrentElement >= 1;
		// The icon pops in with a half-second scale from 0.01 to 1 only when it goes from hidden
		// to shown.
		if(!topElemToFindHintIcon.isVisible() && shouldShowHint) {
			topElemToFindHintIcon.setScale(0.01f);
			topElemToFindHintIcon.addAction(Actions.scaleTo(1, 1, 0.5f));
		}
		topElemToFindHintIcon.setVisible(shouldShowHint);
		
		fontLayout.setText(topElemToFindLabel.getStyle().font, topElemToFindLabel.getText());
		
		float rightHintIconSize = 0;
		if(topElemToFindHintIcon.isVisible()) {
			rightHintIconSize = topElemToFindHintIcon.getWidth();
		}
		topElemToFindLabel.setWidth(topElemToFindBkg.getWidth() + 10 * screenSizeFactor - rightHintIconSize);
		// Scale fits the measured text width into the label: 400 units of text in a 500-wide label
		// gives 1.25, which is then capped at DEFAULT_ELEMENT_NAME_SCALE times screenSizeFactor.
		float fontScale = topElemToFindLabel.getWidth() / fontLayout.width;
		if(fontScale > DEFAULT_ELEMENT_NAME_SCALE * screenSizeFactor) {
			fontScale = DEFAULT_ELEMENT_NAME_SCALE * screenSizeFactor;
		}
		
		topElemToFindLabel.setFontScale(fontScale);
	}

	/**
	 * True if some visible world element has the given id; before worldElements exists every id
	 * counts as valid.
	 */
	private boolean isValidElement(int elementToFindId) {
		//an element id is only valid while a visible world element with that id exists
		boolean valid = true;
		if(worldElements != null) {
			for(int i = 0; i < worldElements.length; i++) {
				if(worldElements[i].elementId == elementToFindId && worldElements[i].isVisible()) {
					return valid;
				}
			}
			
			valid = false;
		}
		
		return valid;
	}

	/**
	 * The bar width is the screen width times found over total targets; 3 found out of 12 fills a
	 * quarter of the screen.
	 */
	private void updateMatchProgressBar(boolean forceUpdate) {
		if((lastUpdateMatchProgressBarMs + 2000 <= System.currentTimeMillis()) || forceUpdate) {
			lastUpdateMatchProgressBarMs = System.currentTimeMillis();
			
			final float currentElementNum = objectGame.currentMatch.foundIconsList.size();
			final float totalElements = objectGame.currentMatch.boardRawData.targetElementsList.size();
			final float progressFactor = currentElementNum / totalElements;
			topHeaderProgressBar.setWidth(getScreenWidth() * progressFactor);
		}
	}
	
	@Override
	protected int getBannerHeight() {
		return (int) bottomBannerPanel.getHeight();
	}
	
	@Override
	public void renderInner(float delta) {
		if(objectGame.currentMatch != null) {
			Gdx.gl.glClearColor(0.39F, 0.855F, 1.0F, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			//background
			mainStage.getBatch().begin();
			// A screen-width square backdrop whose top sits 10 units below the header.
			mainStage.getBatch().draw(objectGame.texManager.matchWorldBkg, 0, topHeaderBkg.getY() - getScreenWidth() - 10 * screenSizeFactor, getScreenWidth(), getScreenWidth());
			mainStage.getBatch().end();
			
			tickUpdates(delta);
			tickDraws();
			
			//update/draw the HUD stage
			mainStage.act(delta);
			mainStage.draw();
			
			// Idle time counts from the later of the last touch and the last hint shake, so a
			// shake also wakes the frame rate.
			final long timeSinceLastTouchMs = System.currentTimeMillis() - Math.max(lastTouchMs, lastShakeMs);
			
			//limit the frame rate the longer the player stays idle
			final float currentMaxFPS;
			if(timeSinceLastTouchMs < 400) {
				currentMaxFPS = 36f;
			} else if(timeSinceLastTouchMs < 3500) {
				currentMaxFPS = 24f;
			} else {
				currentMaxFPS = 12; //we want to keep updating the clock at least once per second
			}

			// The intro zoom waits 1.4 seconds after a fresh match starts so the entrance
			// animations can play first.
			if(matchStartAnimationBeginMs + 1400 < System.currentTimeMillis()) {
				animateZoomStart();
			}

			float frameDurationMs = (1000f / currentMaxFPS);
			try {
				// Sleeps for the rest of the frame budget: at 24 fps the budget is 41.7 ms, so
				// after a 16 ms frame it sleeps 25 ms; waits under 3 ms are skipped.
				int sleepMs = (int) (frameDurationMs - Gdx.graphics.getDeltaTime() * 1000);
				if(sleepMs >= 3) {
					Thread.sleep(sleepMs);
				}
			} catch(Exception e) {
				//do nothing
			}
			
			if(ObjectConfigDebug.is_LOGGING_FPS()) {
				if(fpsLogger == null) {
					fpsLogger = new FPSLogger();
				}
				fpsLogger.log();
			}
		}
	}
	
	@Override
	public void onScreenInitialized() {
		updateClockLabel();
		topClockLabel.setVisible(true);
		
		objectGame.runtimeManager.notifyAnalyticsEvent(ObjectAnalyticsEventType.SCREEN_MATCH);
		
		if(checkIfNeedToShowChallenge()) {
			animateChallengeTimeFlag(true);
			showFirstChallengeMessageIfNeeded();
		}
	}
	
	/**
	 * The challenge stays open while it is unfound and fewer seconds have been played than the
	 * difficulty's challenge time.
	 */
	private boolean checkIfNeedToShowChallenge() {
		return !objectGame.currentMatch.hasFoundChallenge && objectGame.currentMatch.totalSecondsPlayed < objectGame.selectedDiffType.challengeTime;
	}
	
	private void tickUpdates(float delta) {
		// The camera matrices are refreshed before anything in this tick projects coordinates
		// through them.
		this.cameraMatch.update();
		updateBannerPanelSizeIfNeeded();
		updateClockAndDrawIt(delta);
		updateMatchAnalyticsIfApplicable();
		saveMatchIfApplicable();
		
		shakeRandomElementIfApplicable();
		
		updateMatchProgressBar(false);
		
		for(int i = 0; i < worldElementsOnDrawOrder.size(); i++) {
			worldElementsOnDrawOrder.get(i).updateElementAnimations();
		}
	}
	
	
	private long lastShakeRandomElemCheckMs = 0; //to avoid checking shake every delta
	private final long shakeTimeForCurrentMatchMs; //difficulty shake time
	private int shakeNumberForCurrentElement;
	/**
	 * Plays the timed hint sequence for the current target: each period adds one shake, plays the
	 * element's sound and shows the hint icon; from the second shake on an element with the target
	 * id is also shaken, or from the third on moved forward in the draw order when shaking is off
	 * in settings.
	 */
	private void shakeRandomElementIfApplicable() {
		if(lastShakeRandomElemCheckMs + 500 <= System.currentTimeMillis()) {
			lastShakeRandomElemCheckMs = System.currentTimeMillis();
			
			final long shakeTimeMsForCurrentElem = shakeTimeForCurrentMatchMs;
			// The period restarts from any reset of lastShakeMs, so touches in EASY matches and
			// clicks push the next hint further away.
			if(lastShakeMs + shakeTimeMsForCurrentElem <= System.currentTimeMillis()) {
				shakeNumberForCurrentElement++;
				updateElementToFindLabelAndHintIcon();
				lastShakeMs = System.currentTimeMillis();
				objectGame.soundManager.playObjectRandomSoundByElemId(currentElement.elemId);

				/* first shake: sound and hint icon only.
				 * later shakes: if setting SHAKE_OBJECT is on, the element shakes; otherwise, from the third shake on,
				 *      the element is brought forward in the draw order.
				 */
				int numTries = 0;
				int lastFoundElemIndex = -1;
				if(shakeNumberForCurrentElement != 1) {
					// The lookup is retried up to 30 times looking for an instance inside the
					// screen; a negative index still uses up one try, since the counter advances
					// in the loop condition.
					while(numTries++ < 30) {
						int indexToShake = objectGame.currentMatch.boardRawData.getWorldElementIndexByElementId(currentElement.elemId);
						if(indexToShake < 0) {
							continue;
						}
						lastFoundElemIndex = indexToShake;

						// Only the element's x/y corner is tested, so an element counts as on
						// screen by that point alone.
						if(isElementInsideScreen(worldElements[indexToShake])) {
							if(objectGame.prefsManager.isSettingOn(ObjectSettingType.SHAKE_OBJECT)) {
								worldElements[indexToShake].shakeElement();
							} else if(shakeNumberForCurrentElement > 2) {
								worldElements[indexToShake].incrementZOrder();
							}

							sortWorldElementsDrawList();
							return;
						}
					}

					//none found on screen? emphasize the last found element anyway
					if(lastFoundElemIndex >= 0) {
						if(objectGame.prefsManager.isSettingOn(ObjectSettingType.SHAKE_OBJECT)) {
							worldElements[lastFoundElemIndex].shakeElement();
						} else if(shakeNumberForCurrentElement > 2) {
							worldElements[lastFoundElemIndex].incrementZOrder();
						}

						sortWorldElementsDrawList();
					}
				}
			}
		}
	}

	/**
	 * Converts the element's corner through the match camera to screen space and back through the
	 * HUD camera, so the test runs in HUD units against the screen size.
	 */
	private boolean isElementInsideScreen(ObjectMatchWorldElement refElem) {
		tempProjectCoords.x = refElem.getX();
		tempProjectCoords.y = refElem.getY();

		this.cameraMatch.project(tempProjectCoords);
		mainStage.getCamera().unproject(tempProjectCoords);
		return !(tempProjectCoords.x < 0
				|| tempProjectCoords.x > getScreenWidth()
				|| tempProjectCoords.y < 0
				|| tempProjectCoords.y > getScreenHeight());
	}

	/**
	 * Saves the match header at most every 17 seconds while the match is neither finished nor
	 * playing its end animation.
	 */
	private void saveMatchIfApplicable() {
		if(objectGame.currentMatch != null && !objectGame.currentMatch.finished) {
			if(!objectGame.currentMatch.isAnimatingMatchEnd) {
				if(lastSaveMatchTryMs + 17000 <= System.currentTimeMillis()) {
					lastSaveMatchTryMs = System.currentTimeMillis();
					objectGame.interMatchManager.saveCurrentMatchHeaderOnly(false);
				}
			}
		}
	}

	private void tickDraws() {
		// The world batch uses the match camera's combined matrix, so drags and zoom move the
		// board but not the HUD.
		matchWorldBatch.setProjectionMatrix(cameraMatch.combined);
		matchWorldBatch.begin();
		drawWorldElements();
		matchWorldBatch.end();
	}
	
	private void drawWorldElements() {
		// The shared static counter is cleared each frame before the elements draw.
		ObjectMatchWorldElement.totalDrawnElements = 0;
		for(int i = 0; i < worldElementsOnDrawOrder.size(); i++) {
			worldElementsOnDrawOrder.get(i).draw(matchWorldBatch);
		}
	}
	
	private long lastSentMatchAnalyticsMs;
	/**
	 * lastSentMatchAnalyticsMs starts at 0, so the first tick sends the view at once; failures are
	 * logged and reported without stopping the frame.
	 */
	private void updateMatchAnalyticsIfApplicable() {
		//send the match screen view at most once every 3 minutes
		if(lastSentMatchAnalyticsMs + 180000 <= System.currentTimeMillis()) {
			lastSentMatchAnalyticsMs = System.currentTimeMillis();
			try {
				objectGame.runtimeManager.sendAnalyticsScreenView("Match_" + objectGame.currentMatch.boardRawData.diffType);
			} catch(Exception e) {
				ObjectErrorManager.logHandledException("MATCH_TRACK_EXCEPT", e);
				if(objectGame != null && objectGame.runtimeManager != null) {
					objectGame.runtimeManager.reportFirebaseError("MATCH_TRACK_EXCEPT", e);
				}
			}
		}
	}
	
	private float tempAccumTimerSeconds;
	/**
	 * Counts whole seconds while no modal panel is open and the end animation is not running.
	 * Deltas of 0.6 and 0.6 give 1.2, which ticks one second and keeps 0.2; a sum of 2 seconds or
	 * more is dropped to 0 without ticking, as is any second completed while an ad is in the
	 * foreground.
	 */
	private void updateClockAndDrawIt(float delta) {
		if(objectGame.currentMatch != null && !objectGame.currentMatch.isAnimatingMatchEnd) {
			if(!hasModalPanelOpen()) {
				tempAccumTimerSeconds += delta;
				if(tempAccumTimerSeconds < 0) {
					tempAccumTimerSeconds = 0;
				}

				//discard an unusually large accumulated delta
				if(tempAccumTimerSeconds >= 2.0f) {
					tempAccumTimerSeconds = 0.0f;
				}

				if(tempAccumTimerSeconds < 1.0f) {
					return;
				} else {
					//don't count time while an ad is running on foreground
					if(objectGame.runtimeManager.isAdRunningOnForeground()) {
						tempAccumTimerSeconds = 0.0f;
						return;
					}

					tempAccumTimerSeconds--;
				}

				//tick elapsed seconds
				objectGame.currentMatch.totalSecondsPlayed++;
		
				updateClockLabel();
			}
		}
	}

	/**
	 * Shows played time on the header clock and then refreshes the challenge countdown, which
	 * depends on the same seconds value.
	 */
	private void updateClockLabel() {
		//update elapsed seconds
		String timePlayedString = ObjectUtil.formatTime(objectGame.currentMatch.totalSecondsPlayed);
		topClockLabel.setText(timePlayedString);
		
		float fontScaleReducer = 1f;
		// Time strings of six or more characters get their font scaled by 0.92 to fit the clock
		// box.
		if(timePlayedString.length() >= 6) {
			fontScaleReducer = 0.92F; // need this because of the long clock display
		}
		
		topClockLabel.setFontScale(CLOCK_BASE_FONT_SCALE * fontScaleReducer * screenSizeFactor);
		
		updateChallengeClock();
	}
	
	private void updateChallengeClock() {
		// Runs while challenge time remains or the challenge sprite is still visible, so once the
		// time is over and the sprite is hidden the flag label stops updating.
		if(objectGame.selectedDiffType.challengeTime - objectGame.currentMatch.totalSecondsPlayed >= 0 || (challengeElement != null && challengeElement.isVisible())) {
			//update remaining challenge seconds
			final int challengeTimeSec = Math.max(objectGame.selectedDiffType.challengeTime - objectGame.currentMatch.totalSecondsPlayed, 0);
			String challengeTimeString = ObjectUtil.formatTime(challengeTimeSec);
			challengeTimeLbl.setText(challengeTimeString);
			challengeTimeLbl.setFontScale(CLOCK_BASE_FONT_SCALE * screenSizeFactor);
			
			// At zero the flag slides back behind the header and the challenge sprite hides, which
			// also makes it fail the touch test in updateLastTouch.
			if(challengeTimeSec == 0 && challengeElement != null) {
				animateChallengeTimeFlag(false);
				challengeElement.setVisible(false);
			}
		}
	}
	
	private float lastBannerHeightPercent = -1; //no size yet, so the first value (even 0) is applied
	/**
	 * Once a second it matches the banner panel to the height the ads manager reports and
	 * relayouts only when that value changed.
	 */
	private void updateBannerPanelSizeIfNeeded() {
		if(lastUpdateBannerPanelMs + 1000 <= System.currentTimeMillis()) {
			lastUpdateBannerPanelMs = System.currentTimeMillis();

			if(ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
				this.bottomBannerPanel.setVisible(false);
				this.setWavesVisible(false);
				return;
			}
			
			if(!hasTriedToShowBanner) {
				hasTriedToShowBanner = true;
				objectGame.adsManager.showBanner();
			}
			
			final float bannerHeightPercent = objectGame.adsManager.getVisibleBannerHeightPercent();
			if(bannerHeightPercent != lastBannerHeightPercent) {
				lastBannerHeightPercent = bannerHeightPercent;
				
				// Banner height is a percent of screen height. Values under 1 hide the panel and leave no room for it.
				this.bottomBannerPanel.setVisible(bannerHeightPercent >= 1);
				// Height is a percent of screen height: 8 percent of a 1920-high screen gives a
				// 153.6-unit panel.
				this.bottomBannerPanel.setHeight(bannerHeightPercent >= 1 ? getScreenHeight() * bannerHeightPercent / 100.0f : 0);
				
				setWavesVisible(bannerHeightPercent >= 1);
				updateWavesPosition();
				// A taller or shorter banner changes the visible gap, so the drag bounds and
				// visible area are recomputed right after.
				updateCameraDragBoundaries();
				recalculateScreenVisibleArea();
			}
		}
	}
	
	private void updateWavesPosition() {
		// Keeps every wave tile 2 units into the panel's top edge after the height changes.
		for(int i = 0; i < bottomBannerWaves.length; i++) {
			bottomBannerWaves[i].setY(bottomBannerPanel.getTop() - 2 * screenSizeFactor);
		}
	}
	
	private void setWavesVisible(boolean visible) {
		for(int i = 0; i < bottomBannerWaves.length; i++) {
			bottomBannerWaves[i].setVisible(visible);
		}
	}
	
	@Override 
	public void resize(int width, int height){}
	@Override 
	public void hide() {}
	@Override 
	public void pause() {}
	@Override 
	public void resume() {}
	@Override 
	public void dispose() {
		// Releases both stages and the world batch created by this screen.
		mainStage.dispose();
		messageStage.dispose();
		matchWorldBatch.dispose();
	}
	
	@Override
	public boolean onBackPressed() {
		if(!objectGame.currentMatch.isAnimatingMatchEnd) {
			if(currentShowingDialog != null && currentShowingDialog.isVisible()) {
				currentShowingDialog.hide();
				currentShowingDialog.setVisible(false);
				currentShowingDialog.remove();
				currentShowingDialog = null;
			} else {
				exitOngoingMatch();
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}
	
	/**
	 * Leaves for board selection; exceptions are logged and reported instead of propagating.
	 */
	public void exitOngoingMatch() {
		try {
			// A final header save is made only with at least 5 played seconds and outside the
			// start and end animations.
			if(!objectGame.currentMatch.isAnimatingMatchEnd && !isAnimatingStartMatch && objectGame.currentMatch.totalSecondsPlayed >= 5) {
				objectGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
			}
			
			objectGame.setCurrentScreen(ObjectScreenType.SELECT_BOARD);
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("EXIT_ONGOING_MATCH_EXCEPT", e);
			if(objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("EXIT_ONGOING_MATCH_EXCEPT", e);
			}
		}
	}
	
	@Override
	public void onIapPurchaseUpdated() {
		//ignore
	}
	
	/**
	 * Plays the victory sequence: visible elements fall, then the light, squirrel, trophy and dark
	 * backdrop fade in together. Timing is a 0.9 s delay, a 1.3 s fade and a 1.9 s hold, so the
	 * end panel opens about 4.1 seconds later.
	 */
	public void animateTrophyMatchFinished() {
		//mark the match as animating its end
		objectGame.currentMatch.isAnimatingMatchEnd = true;	
		objectGame.currentMatch.matchEndAnimationBeginMs = System.currentTimeMillis();
		
		for(int i = 0; i < worldElements.length; i++) {
			if(worldElements[i].isVisible()) {
				worldElements[i].animateFallingElement();
			}
		}
		sortWorldElementsDrawList();
		
		//give time for the elements to animate falling off the screen before animating the trophy
		final float startDelayDuration = 0.9f; //time to wait for elements to fall off the screen
		final float trophyFadeInDuration = 1.3f;
		final float endDelayDuration = 1.9f;
		
		//trophy
		bigTrophyImage.setColor(1, 1, 1, 0);
		bigTrophyImage.setVisible(true);
		// Bringing these to front draws them over the HUD in this order, with the trophy on top.
		lightBkg.toFront();
		victorySquirrel.toFront();
		bigTrophyImage.toFront();
		lightBkg.addAction(Actions.sequence(Actions.delay(startDelayDuration), Actions.fadeIn(trophyFadeInDuration), Actions.delay(endDelayDuration)));
		// The squirrel rises from fully below the screen until 65 percent of its height shows, and
		// the win sound starts when the movement begins.
		victorySquirrel.addAction(Actions.sequence(Actions.delay(startDelayDuration), Actions.parallel(Actions.moveTo(victorySquirrel.getX(), 0 - victorySquirrel.getHeight() * 0.35f, trophyFadeInDuration), Actions.run(new Runnable() {
			@Override
			public void run() {
				objectGame.soundManager.playWinGameSound();
			}
		})), Actions.delay(endDelayDuration)));
		bigTrophyImage.addAction(Actions.sequence(Actions.delay(startDelayDuration), Actions.fadeIn(trophyFadeInDuration), Actions.delay(endDelayDuration), Actions.run(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared just before the end panel opens, whose visibility then keeps
				// the clock stopped.
				objectGame.currentMatch.isAnimatingMatchEnd = false;
				panelMatchEnd.showMatchEndPanel();
			}
		})));
		
		//background gray
		darkBkg.setColor(1, 1, 1, 0);
		darkBkg.setVisible(true);
		darkBkg.addAction(Actions.sequence(Actions.delay(startDelayDuration), Actions.fadeIn(trophyFadeInDuration), Actions.delay(endDelayDuration)));
	}

	/**
	 * Records every touch with its world and HUD positions and the board entries under it, and
	 * also copies it into the down or up slots when its type matches.
	 */
	public void updateLastTouch(float worldX, float worldY, float hudX, float hudY, ObjectTouchType touchType) {
		if(objectGame.currentMatch != null) {
			lastTouchMs = System.currentTimeMillis();
			lastTouchWorldX = worldX;
			lastTouchWorldY = worldY;
			lastTouchHudX = hudX;
			lastTouchHudY = hudY;
			lastTouchElementsList = objectGame.currentMatch.boardRawData.getElementsListByPosition(worldX, worldY);
			
			//on easy levels, any touch postpones the next hint shake
			if(objectGame.currentMatch.boardRawData.diffType == ObjectDifficultyType.EASY) {
				lastShakeMs = System.currentTimeMillis();
			}
			
			if(touchType == ObjectTouchType.TOUCH_DOWN) {
				lastTouchDownMs = System.currentTimeMillis();
				lastTouchDownWorldX = worldX;
				lastTouchDownWorldY = worldY;
				lastTouchDownHudX = hudX;
				lastTouchDownHudY = hudY;
				lastTouchDownElementsList = lastTouchElementsList;
			}
			
			if(touchType == ObjectTouchType.TOUCH_UP) {
				lastTouchUpMs = System.currentTimeMillis();
				lastTouchUpWorldX = worldX;
				lastTouchUpWorldY = worldY;
				lastTouchUpHudX = hudX;
				lastTouchUpHudY = hudY;
				lastTouchUpElementsList = lastTouchElementsList;
				
				// The challenge counts as hit only if the touch-up point is inside its bounding
				// box while it is visible and still unfound.
				if(challengeElement != null && challengeElement.getBoundingRectangle().contains(worldX, worldY) && challengeElement.isVisible() && !this.objectGame.currentMatch.hasFoundChallenge) {
					lastTouchUpOnChallenge = true;
				} else {
					lastTouchUpOnChallenge = false;
				}
			}
		}
	}
	
	public void showDialog(ObjectDefaultDialog dialogToShow) {
		// A new dialog opens only when no dialog is currently visible; otherwise the call is
		// ignored.
		if((currentShowingDialog == null) || (currentShowingDialog != null && !currentShowingDialog.isVisible())) {
			currentShowingDialog = dialogToShow;
			currentShowingDialog.show(mainStage);
		}
	}
	
	/**
	 * Either the end panel or a dialog counts as modal; updateClockAndDrawIt stops the clock while
	 * one is open.
	 */
	public boolean hasModalPanelOpen() {
		return (panelMatchEnd != null && panelMatchEnd.isVisible()) || (currentShowingDialog != null && currentShowingDialog.isVisible());
	}
	
	public boolean handleTouchDown() {
		// Returning false leaves the touch-down for processors further down the multiplexer.
		return false;
	}
	
	/**
	 * Turns a finished tap into a game action: gesture ends and taps during the intro are ignored,
	 * a challenge hit wins first, and otherwise the tap resolves to a found target or a wrong
	 * click.
	 */
	public boolean handleTouchUp() {
		boolean touchHandled = false;

		//a touch up that ends a drag or zoom is not a click
		if(isDraggingScreen || isZoomingScreen) {
			isDraggingScreen = false;
			isZoomingScreen = false;
			touchHandled = true;
			return touchHandled;
		} else if(isAnimatingStartMatch) {
			return touchHandled;
		}
		
		if(lastTouchUpOnChallenge) {
			doFoundChallengeElementAction();
			touchHandled = true;
		} else {
			// A tap must follow its touch-down by at most 800 ms and need a current target.
			if(lastTouchUpElementsList != null 
					&& ( lastTouchDownMs >= lastTouchUpMs - 800 ) 
					&& currentElement != null){
				final float deltaHudX = MathUtils.clamp(Math.abs(lastTouchHudX - lastTouchDownHudX), 0, 9999999);
				final float deltaHudY = MathUtils.clamp(Math.abs(lastTouchHudY - lastTouchDownHudY), 0, 9999999);
				
				// Movement over 30 HUD units times screenSizeFactor is not a tap; the same
				// threshold starts a drag in startDraggingScreenIfApplicable.
				if(deltaHudX > 30 * screenSizeFactor || deltaHudY > 30 * screenSizeFactor) {
					return false;
				}

				if(lastTouchUpElementsList == null){
					return false;
				}

				if (ObjectConfigDebug.is_DEBUG_CHEAT_MODE_ACTIVE()){
					cheatModeClickRandomCorrectElement();

					touchHandled = true;
				}else{
					ObjectMatchIconRaw realClickedElement = null;
					ObjectMatchIconRaw elementGreaterZ = null;
					// Among touchable elements under the finger it keeps the one with the highest
					// matchIconIndex as front-most, and separately the highest one whose id
					// matches the target.
					for(ObjectMatchIconRaw elem : lastTouchUpElementsList){
						if(elementGreaterZ != null){
							if(elementGreaterZ.matchIconIndex < elem.matchIconIndex &&
									//if the element is at that world position but not visible at the moment
									worldElements[elem.matchIconIndex].isTouchable()){
								elementGreaterZ = elem;
							}
						}else{
							//if the element is at that world position but not visible at the moment
							if(worldElements[elem.matchIconIndex].isTouchable()){
								elementGreaterZ = elem;
							}
						}

						if(elem.elementId == currentElement.elemId){
							if(realClickedElement != null){
								if(realClickedElement.matchIconIndex < elem.matchIconIndex &&
										//if the element is at that world position but not visible at the moment
										worldElements[elem.matchIconIndex].isTouchable()){
									realClickedElement = elem;
								}
							}else{
								//if the element is at that world position but not visible at the moment
								if(worldElements[elem.matchIconIndex].isTouchable()){
									realClickedElement = elem;
								}
							}
						}
					}

					// A matching element anywhere under the finger counts as found even when
					// another element covers it; a miss counts as wrong only if some touchable
					// element was there.
					if(elementGreaterZ != null){
						if( realClickedElement != null ) {
							if(worldElements[realClickedElement.matchIconIndex].isTouchable()){
								doFoundElementAction(realClickedElement.matchIconIndex);
								touchHandled = true;
							}
						}else{
							//wrong element
							clickOnWrongElement(elementGreaterZ.matchIconIndex);
						}
					}
				}
			}
		}
		
		return touchHandled;
	}

	/**
	 * Finds the first visible, touchable element with the needed id and treats it as found.
	 */
	private void cheatModeClickRandomCorrectElement() {
		//click the first visible element matching the current target
		final int currentNeededElementIndex = objectGame.currentMatch.foundIconsList.size();
		if(currentNeededElementIndex < objectGame.currentMatch.boardRawData.targetElementsList.size()) {
			int neededElemId = objectGame.currentMatch.boardRawData.targetElementsList.get(currentNeededElementIndex);
			for(ObjectMatchWorldElement elem : worldElements) {
				if(elem.isTouchable() && elem.isVisible() && elem.elementId == neededElemId) {
					doFoundElementAction(elem.elemIndex);

					return;
				}
			}
		}
	}

	/**
	 * A wrong click shakes the tapped element, re-sorts the draw order and adds the time penalty.
	 */
	private void clickOnWrongElement(int matchIconIndex) {
		lastShakeMs = System.currentTimeMillis();
		objectGame.soundManager.playClickWrongIconSound();
		worldElements[matchIconIndex].shakeElement();
		sortWorldElementsDrawList();
		animateClockLabel();
	}
	
	private void animateClockLabel() {
		// The penalty adds 5 played seconds and flashes the clock red for 2.5 seconds.
		objectGame.currentMatch.totalSecondsPlayed += 5;
		updateClockLabel();
		topClockLabel.addAction(Actions.sequence(Actions.color(Color.RED), Actions.delay(2.5f), Actions.color(Color.WHITE)));
	}
	
	/**
	 * Null when addChallengeElementIfNeeded did not add the challenge.
	 */
	private ObjectMatchWorldElement challengeElement;
	/**
	 * Marks the challenge found, saves the header and challenge state, drops the sprite and slides
	 * its flag away.
	 */
	private void doFoundChallengeElementAction() {
		objectGame.currentMatch.hasFoundChallenge = true;
		lastShakeMs = System.currentTimeMillis();
		objectGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
		objectGame.interMatchManager.saveCurrentMatchFoundChallenge();
		challengeElement.animateFallingElement();
		animateChallengeTimeFlag(false);
		objectGame.soundManager.playClickIconSound();

		sortWorldElementsDrawList();
	}

	/**
	 * Showing moves the flag down by its height below the header; hiding moves it back to the
	 * header's bottom edge, behind it.
	 */
	private void animateChallengeTimeFlag(boolean showFlag) {
		float yPos = topHeaderBkg.getY();
		
		if(showFlag) {
			yPos -= challengeFlag.getHeight();
		}
		challengeFlag.addAction(Actions.moveTo(challengeFlag.getX(), yPos, 0.6f));
	}

	private void doFoundElementAction(int elemFoundMatchIconIndex) {
		// The record must be added before moveToNextElementToFind, which uses the found count as
		// the next target index.
		objectGame.currentMatch.foundIconsList.add(new ObjectBoardDynamicElementRawData(objectGame.currentMatch.boardRawData.boardId, objectGame.selectedDiffType, objectGame.selectedLangType, elemFoundMatchIconIndex));
		moveToNextElementToFind();
		lastShakeMs = System.currentTimeMillis();
		objectGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
		objectGame.interMatchManager.saveCurrentMatchElementsOnly();
		worldElements[elemFoundMatchIconIndex].animateFallingElement();
		objectGame.soundManager.playClickIconSound();

		sortWorldElementsDrawList();
		
		//check whether the match has finished
		if(objectGame.currentMatch.foundIconsList.size() == objectGame.currentMatch.boardRawData.targetElementsList.size()) {
			objectGame.intraMatchManager.finishCurrentMatchVictory();
		}
	}

	/**
	 * Sorts ascending by z-order so higher values draw later, on top; Collections.sort is stable,
	 * so equal z-orders keep their current order.
	 */
	private void sortWorldElementsDrawList() {
		Collections.sort(worldElementsOnDrawOrder, new Comparator<ObjectMatchWorldElement>() {
			@Override
			public int compare(ObjectMatchWorldElement o1, ObjectMatchWorldElement o2) {
				return o1.getZOrder() - o2.getZOrder();
			}
		});
	}
	
	/**
	 * Clamps pinch zoom between the two limits: with cameraMaxZoom 0.8 and cameraMinZoom 3.2, a
	 * request of 0.5 becomes 0.8 and 4.0 becomes 3.2.
	 */
	public void updateMatchCameraZoom(float newZoom) {
		if(!isAnimatingStartMatch && objectGame.currentMatch != null && !objectGame.currentMatch.finished && !objectGame.currentMatch.isAnimatingMatchEnd) {
			if(newZoom < cameraMaxZoom) {
				newZoom = cameraMaxZoom;
			}
			if(newZoom > cameraMinZoom) {
				newZoom = cameraMinZoom;
			}
			
			this.cameraMatch.zoom = newZoom;
			this.cameraMatch.update();
			updateWorldPerPixelRatio();
			recalculateScreenVisibleArea();
		}
	}
	
	/**
	 * Always returns false so other processors still receive the drag.
	 */
	public boolean handleTouchDraggedOnGrid() {
		startDraggingScreenIfApplicable();
		dragScreenIfApplicable();
		return false;
	}
	
	/**
	 * Turns a touch into a drag once it moves more than 30 HUD units times screenSizeFactor from
	 * its touch-down point, starting from the current point so the camera does not jump.
	 */
	private void startDraggingScreenIfApplicable() {
		if(!isDraggingScreen && !isZoomingScreen && !isAnimatingStartMatch) {
			final float deltaHudX = Math.abs(lastTouchHudX - lastTouchDownHudX);
			final float deltaHudY = Math.abs(lastTouchHudY - lastTouchDownHudY);
			if(deltaHudX > 30 * screenSizeFactor || deltaHudY > 30 * screenSizeFactor) {
				isDraggingScreen = true;
				lastTouchDragConsideredHudX = lastTouchHudX;
				lastTouchDragConsideredHudY = lastTouchHudY;
			}
		}
	}

	/**
	 * Moves the camera by the touch movement since the last considered drag position
	 */
	private void dragScreenIfApplicable() {
		if(isDraggingScreen && !isZoomingScreen) {
			// Moving the finger 10 units right with 2 world units per pixel shifts the camera 20
			// units left, so the board follows the finger.
			final float deltaHudX = lastTouchHudX - lastTouchDragConsideredHudX;
			final float deltaHudY = lastTouchHudY - lastTouchDragConsideredHudY;
			
			lastTouchDragConsideredHudX = lastTouchHudX;
			lastTouchDragConsideredHudY = lastTouchHudY;
			
			this.cameraMatch.position.x -= lastDeltaWorldPerPixelWidth * deltaHudX;
			this.cameraMatch.position.y -= lastDeltaWorldPerPixelHeight * deltaHudY;
			
			this.cameraMatch.position.x = MathUtils.clamp(this.cameraMatch.position.x, cameraMinPosX, cameraMaxPosX);
			this.cameraMatch.position.y = MathUtils.clamp(this.cameraMatch.position.y, cameraMinPosY, cameraMaxPosY);
			
			this.cameraMatch.update();
			recalculateScreenVisibleArea();
		}
	}
		
	/**
	 * Stores in the match the world rectangle visible between the banner waves and the header; min
	 * and max sort out the flipped y axis of the project/unproject pair.
	 */
	private void recalculateScreenVisibleArea() {
		final float minYPos = this.bottomBannerWaves[0].getTop();
		
		float forcedMinYPos = minYPos;
		if(ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
			forcedMinYPos = 0;
		}
		
		final Vector3 visibleBottomLeftPos = new Vector3(0, forcedMinYPos, 0);
		final Vector3 visibleTopRightPos = new Vector3(getScreenWidth(), topHeaderBkg.getY(), 0);
		mainStage.getCamera().project(visibleBottomLeftPos);
		mainStage.getCamera().project(visibleTopRightPos);
		this.cameraMatch.unproject(visibleBottomLeftPos);
		this.cameraMatch.unproject(visibleTopRightPos);
		
		//fit min/max areas and store the visible size
		objectGame.currentMatch.visibleAreaMinX = Math.min(visibleBottomLeftPos.x, visibleTopRightPos.x);
		objectGame.currentMatch.visibleAreaMinY = Math.min(visibleBottomLeftPos.y, visibleTopRightPos.y);
		objectGame.currentMatch.visibleAreaMaxX = Math.max(visibleBottomLeftPos.x, visibleTopRightPos.x);
		objectGame.currentMatch.visibleAreaMaxY = Math.max(visibleBottomLeftPos.y, visibleTopRightPos.y);
	}
	
	/**
	 * Limits the camera position to the board bounds, considering the banner and the header
	 */
	private void updateCameraDragBoundaries() {
		float forcedMinYPos = this.bottomBannerWaves[0].getTop();
		if(ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
			forcedMinYPos = 0;
		}
		final float hudTopHeight = topHeaderBkg.getHeight();
		
		// Limits keep half a screen of world inside the board on each side, with the banner and
		// header heights taken off vertically; a 2000-wide board, a 1080-wide screen and 2 units
		// per pixel give min 1080 and max 920.
		cameraMinPosX = objectGame.currentMatch.boardRawData.getMinXPos() + (getScreenWidth() / 2.0f) * lastDeltaWorldPerPixelWidth;
		cameraMaxPosX = objectGame.currentMatch.boardRawData.getMaxXPos() - (getScreenWidth() / 2.0f) * lastDeltaWorldPerPixelWidth;
		cameraMinPosY = objectGame.currentMatch.boardRawData.getMinYPos() + (getScreenHeight() / 2.0f - forcedMinYPos) * lastDeltaWorldPerPixelHeight;
		cameraMaxPosY = objectGame.currentMatch.boardRawData.getMaxYPos() - (getScreenHeight() / 2.0f - hudTopHeight) * lastDeltaWorldPerPixelHeight;
		
		// When the board is smaller than the view, both limits collapse to their midpoint, 1000 in
		// the example above, pinning the camera in the board's center.
		if(cameraMinPosX > cameraMaxPosX) {
			cameraMinPosX = (cameraMinPosX + cameraMaxPosX) / 2.0f;
			cameraMaxPosX = cameraMinPosX;
		}
		if(cameraMinPosY > cameraMaxPosY) {
			cameraMinPosY = (cameraMinPosY + cameraMaxPosY) / 2.0f;
			cameraMaxPosY = cameraMinPosY;
		}
		
		//avoid camera to go out of the game world
		if(!isAnimatingStartMatch) {
			this.cameraMatch.position.x = MathUtils.clamp(this.cameraMatch.position.x, cameraMinPosX, cameraMaxPosX);
			this.cameraMatch.position.y = MathUtils.clamp(this.cameraMatch.position.y, cameraMinPosY, cameraMaxPosY);
			this.cameraMatch.update();
			recalculateScreenVisibleArea();
		}
	}
	
	/**
	 * Unprojects two screen points one pixel apart in each direction and stores the world distance
	 * between them as units per pixel.
	 */
	private void updateWorldPerPixelRatio() {
		//world distance covered by one screen pixel
		tempProjectCoords.x = 1000.0f;
		tempProjectCoords.y = 1000.0f;
		this.cameraMatch.unproject(tempProjectCoords);
		float startWorldCoordX = tempProjectCoords.x;
		float startWorldCoordY = tempProjectCoords.y;
		
		tempProjectCoords.x = 1001.0f;
		// 999 is one pixel higher on screen because unproject takes y growing downward, which
		// keeps the height ratio positive.
		tempProjectCoords.y = 999.0f;
		this.cameraMatch.unproject(tempProjectCoords);
		
		lastDeltaWorldPerPixelWidth = tempProjectCoords.x - startWorldCoordX;
		lastDeltaWorldPerPixelHeight = tempProjectCoords.y - startWorldCoordY;
		// Drag limits depend on this ratio, so they are recomputed every time it changes.
		updateCameraDragBoundaries();
	}
	
	@Override
	protected void updateToastZIndex() {
		// Toasts go above the HUD, but the banner panel and waves are then moved above the toast.
		toastContainer.toFront();
		toastSquirrel.toFront();
		
		bottomBannerPanel.toFront();
		for(int i = 0; i < bottomBannerWaves.length; i++) {
			bottomBannerWaves[i].toFront();
		}
	}

	@Override
	protected boolean isBannerVisible() {
		// Visible only when a banner of at least 1 percent was reported, or before the first
		// banner check.
		return bottomBannerPanel.isVisible();
	}
	
	private void notifyForFirstTimeInDiffLevelIfApplicable() {
		// Checked when the intro zoom finishes: a MEDIUM match shows the first-time hard toast
		// once and a HARD match the first-time insane toast once, each marked in prefs.
		switch(objectGame.selectedDiffType){
			case MEDIUM:
				if(!objectGame.prefsManager.hasEverPlayedHard()) {
					showToast(objectGame.translationManager.getFirstTimeHardToastText());
					objectGame.prefsManager.setAlreadyPlayedHard();
				}
				break;
			case HARD:
				if(!objectGame.prefsManager.hasEverPlayedInsane()) {
					showToast(objectGame.translationManager.getFirstTimeInsaneToastText());
					objectGame.prefsManager.setAlreadyPlayedInsane();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the first-challenge explanation only once, ever, as tracked in prefs, with its body
	 * text at 90 percent of its scale; returns whether it was shown.
	 */
	private boolean showFirstChallengeMessageIfNeeded() {
		boolean showed = false;

		if(!this.objectGame.prefsManager.hasEverShowedTheMessage(ObjectFirstTimeMsgType.FIRST_CHALLENGE)) {
			closeShowingDialogIfOpen();
			this.currentShowingDialog = new ObjectDefaultDialog(this.objectGame, this.objectGame.translationManager.getFirstTimeMsg(ObjectFirstTimeMsgType.FIRST_CHALLENGE, true), this.objectGame.translationManager.getFirstTimeMsg(ObjectFirstTimeMsgType.FIRST_CHALLENGE, false)).addOkButton(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ObjectScreenMatch.this.objectGame.soundManager.playButtonSound();
					closeShowingDialogIfOpen();
				}
			});

			currentShowingDialog.bodyLabel.setFontScale(currentShowingDialog.bodyLabel.getFontScaleX() * 0.90f);
			currentShowingDialog.show(mainStage);
			this.objectGame.prefsManager.setMessageAsShowed(ObjectFirstTimeMsgType.FIRST_CHALLENGE);
			showed = true;
		}

		return showed;
	}
	/**
	 * Asks once whether to keep finding the remaining objects: yes turns on FIND_ALL_OBJECTS and
	 * continues, no turns it off, finishes the match in the database and plays the victory.
	 */
	private void showContinueMatchDialog() {
		closeShowingDialogIfOpen();
		currentShowingDialog = new ObjectDefaultDialog(objectGame, objectGame.translationManager.getContinueMatchText(true), objectGame.translationManager.getContinueMatchText(false)).addYesNoButtons(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				closeShowingDialogIfOpen();
				objectGame.prefsManager.setSettingOn(true, ObjectSettingType.FIND_ALL_OBJECTS);
				// The follow-up work is posted to the main thread instead of running inside the
				// click handler.
				objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
					@Override
					public void run() {
						continueFinishedGame();
					}
				});
			}
		}, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				objectGame.soundManager.playButtonSound();
				closeShowingDialogIfOpen();
				objectGame.prefsManager.setSettingOn(false, ObjectSettingType.FIND_ALL_OBJECTS);

				objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
					@Override
					public void run() {
						objectGame.databaseManager.finishDatabaseInfoAndSaveBestScoreIfApplicable(true);
						objectGame.databaseManager.deleteElementsOfCompletedMatch();

						animateTrophyMatchFinished();
					}
				});
			}
		});
		currentShowingDialog.show(messageStage);

		// Marking the question as asked means checkMatchFinish uses the stored setting next time
		// instead of asking again.
		objectGame.prefsManager.setAlreadyCheckedForContinueMatch();
	}
	
	private void continueFinishedGame() {
		//the match goes on: zoom and header saves work again, as on a resumed match
		objectGame.currentMatch.finished = false;

		//find out which items are missing from user current targets, and add them
		populateTargetListWithRemainingObjects();

		//prepare next object
		moveToNextElementToFind();
		lastShakeMs = System.currentTimeMillis();

		sortWorldElementsDrawList();

		// Clears the pending end-animation board number kept on the game object.
		objectGame.matchEndedAnimationPendingBoardSeqNum = 0;
	}

	/**
	 * Rebuilds targets for continue mode: it first appends the ids of found icons beyond the
	 * target list so indices line up with the found count, then appends every element not found
	 * yet. With 10 targets and 12 found, the ids of found entries 10 and 11 are added before the
	 * unfound ones.
	 */
	private void populateTargetListWithRemainingObjects() {
		if(objectGame.currentMatch.boardRawData.targetElementsList.size() < objectGame.currentMatch.foundIconsList.size()) {
			for(int i = objectGame.currentMatch.boardRawData.targetElementsList.size(); i < objectGame.currentMatch.foundIconsList.size(); i++) {
				final int matchId = objectGame.currentMatch.foundIconsList.get(i).matchIconIndex;
				final int elemId = objectGame.currentMatch.boardRawData.getElementIdByWorldElementIndex(matchId);

				//valid elem? add it to list
				if(elemId >= 0) {
					objectGame.currentMatch.boardRawData.targetElementsList.add(elemId);
				}
			}
		}

		for(ObjectMatchIconRaw elem : objectGame.currentMatch.boardRawData.worldElements) {
			if(!objectGame.currentMatch.foundIconListContainObject(elem.matchIconIndex)) {
				objectGame.currentMatch.boardRawData.targetElementsList.add(elem.elementId);
			}
		}
	}

	/**
	 * Decides what happens after the targets run out: all board elements found or a difficulty
	 * that cannot continue ends with the trophy, first-time players get the continue question, and
	 * later the FIND_ALL_OBJECTS setting picks trophy or continue.
	 */
	public void checkMatchFinish() {
		//If there are no more elements to be found on the board, the game is done
		if(objectGame.currentMatch.foundIconsList.size() == worldElements.length) {
			animateTrophyMatchFinished();
		} else if(!objectGame.selectedDiffType.canContinueMatch) {
			//difficulty does not allow continuing: finish the match now
			objectGame.databaseManager.finishDatabaseInfoAndSaveBestScoreIfApplicable(true);
			objectGame.databaseManager.deleteElementsOfCompletedMatch();
			animateTrophyMatchFinished();
		} else if(!objectGame.prefsManager.hasEverCheckedForContinueMatch()) {
			//show continue message only once
			showContinueMatchDialog();
		} else if(!objectGame.prefsManager.isSettingOn(ObjectSettingType.FIND_ALL_OBJECTS)) {
			//user chose not to continue finding the remaining objects
			animateTrophyMatchFinished();
		} else {
			//user chose to keep finding the remaining objects
			continueFinishedGame();
		}
	}
	
}
