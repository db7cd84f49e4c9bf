/*
 * A sprite for one board element that draws itself only while visible and, on boards that allow
 * dragging, only when near the current match's visible area. It runs three animations that advance
 * each time updateElementAnimations is called: a staggered pop-in scale for a new game, a
 * back-and-forth rotation shake, and a ballistic fall off screen. Flags gate one another: a shake
 * is refused while falling, popping in or already shaking, and a fall is refused during pop-in;
 * starting either a fall or a pop-in cancels a shake. Touchability follows visibility and falling,
 * and getZOrder raises falling elements above the rest.
 */
package com.altarex.findobject.screen.match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.altarex.findobject.ObjectGame;

import java.util.Random;

public class ObjectMatchWorldElement extends Sprite {

	private static final float BASE_SHAKE_ROTATION_SPEED_DEGREES_PER_SECOND = 360f;

	/**
	 * One random source shared by all instances; it picks the fall direction and the pop-in delay.
	 */
	private static final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Counts successful draws across every instance and is never reset in this class, so a caller
	 * must reset it to get a count per frame.
	 */
	public static int totalDrawnElements = 0;

	/**
	 * Pop-in scale, raised from 0 in steps of 0.15 and clamped at 1, so it takes seven steps (0.15
	 * × 7 = 1.05 → 1).
	 */
	private float animatingScale;
	private boolean visible = true;
	private boolean touchable = true;
	private boolean isAnimatingFalling = false;
	/**
	 * While this is zero or less the fall advances on every update; a positive value would hold
	 * the fall until 100 ms after it.
	 */
	private long animatingFallingMs = 0;
	private boolean isAnimatingNewGameBegin = false;
	private long startNewGameMs = 0;
	private long startShowBeginAnimationMs = 0;

	private boolean isShaking = false;
	private long startShakingMs = 0;
	private float rotationSpeedDegPerSecond = BASE_SHAKE_ROTATION_SPEED_DEGREES_PER_SECOND;
	private float originalRotation = 0;

	/**
	 * Units are pixels per second (squared for gravity); with a launch speed of 1400 up and
	 * gravity of 7000, the element peaks after 0.2 s.
	 */
	private Vector2 gravityAcceleration = new Vector2(0, -7000f);
	private Vector2 iconSpeed = new Vector2(900f, 1400f);
	private float rotationFactor = -440f;

	private int baseZOrder = 1;
	public final int elementId;
	public final int elemIndex;

	protected final ObjectGame objectGame;

	public ObjectMatchWorldElement(int elementId, int elemIndex, TextureAtlas.AtlasRegion texture, ObjectGame objectGame) {
		super(texture);
		this.elementId = elementId;
		this.elemIndex = elemIndex;
		this.objectGame = objectGame;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		updateTouchable();
	}

	/**
	 * An element is touchable only when it is visible and not falling.
	 */
	private void updateTouchable() {
		if (!visible) {
			touchable = false;
		} else if (isAnimatingFalling) {
			touchable = false;
		} else {
			touchable = true;
		}
	}

	@Override
	public void draw(Batch batch) {
		if (visible && isInsideScreen()) {
			super.draw(batch);
			totalDrawnElements++;
		}
	}

	public void updateElementAnimations() {
		if (visible) {
			updateAnimateFallingPosition();
			updateShakeRotation();
			updateMatchStartAnimSize();
		}
	}

	private boolean isInsideScreen() {
		boolean insideScreen = true;
		// Margins are asymmetric: two sizes past the left and bottom edges, one past the right and
		// top; e.g. width 100 at x = -250 with minX 0 gives -50 < 0, so it is culled.
		if (objectGame.currentMatch.boardRawData.diffType.enableDrag) { // if drag is disabled, there is no reason to cull outside elements
			if (getX() + getWidth() * 2 < objectGame.currentMatch.visibleAreaMinX) {
				insideScreen = false;
			} else if (getY() + getHeight() * 2 < objectGame.currentMatch.visibleAreaMinY) {
				insideScreen = false;
			} else if (getX() - getWidth() * 1 > objectGame.currentMatch.visibleAreaMaxX) {
				insideScreen = false;
			} else if (getY() - getHeight() * 1 > objectGame.currentMatch.visibleAreaMaxY) {
				insideScreen = false;
			}
		}
		return insideScreen;
	}

	private void updateMatchStartAnimSize() {
		if (isAnimatingNewGameBegin) {
			// The first wait is the random 0–899 ms delay set in animateNewGameBegin; after that,
			// the scale steps once every 30 ms.
			if (startShowBeginAnimationMs > System.currentTimeMillis()) { // wait
			} else {
				startShowBeginAnimationMs = System.currentTimeMillis() + 30l;
				if (animatingScale >= 1f) {
					isAnimatingNewGameBegin = false;
				} else {
					animatingScale += .15f;
					if (animatingScale >= 1f) {
						animatingScale = 1f;
						isAnimatingNewGameBegin = false;
					}
					setScale(animatingScale);
				}
			}
		}
	}

	private void updateShakeRotation() {
		if (isShaking) {
			float rotation = getRotation();
			rotation += rotationSpeedDegPerSecond * Gdx.graphics.getDeltaTime();
			// At 360°/s a 40° swing takes about 111 ms, and the sign of the speed flips once the
			// angle passes either bound, so it may overshoot by one frame's step.
			if (rotation >= originalRotation + 40) {
				rotationSpeedDegPerSecond = -BASE_SHAKE_ROTATION_SPEED_DEGREES_PER_SECOND;
			}
			if (rotation <= originalRotation - 40) {
				rotationSpeedDegPerSecond = BASE_SHAKE_ROTATION_SPEED_DEGREES_PER_SECOND;
			}

			setRotation(rotation);

			// The shake ends after 700 ms once the angle is within 5° of the start, or after 1200
			// ms regardless; either way the rotation snaps back.
			if ((startShakingMs + 700l < System.currentTimeMillis() && Math.abs(rotation - originalRotation) < 5)
					|| startShakingMs + 1200l < System.currentTimeMillis()) {

				setRotation(originalRotation);
				isShaking = false;
			}
		}

	}

	public void shakeElement() {
		if (!isAnimatingFalling && visible && touchable && !isAnimatingNewGameBegin && !isShaking) {
			isShaking = true;
			startShakingMs = System.currentTimeMillis();
			originalRotation = getRotation();
			// Each shake raises this element's z-order, so it draws above elements that were
			// shaken less.
			incrementZOrder();
		}
	}

	private void updateAnimateFallingPosition() {
		if (isAnimatingFalling) {
			if (animatingFallingMs <= 0 || animatingFallingMs + 100 <= System.currentTimeMillis()) {

				float xPos = getX();
				float yPos = getY();

				float deltaSec = Gdx.graphics.getDeltaTime();

				// Position moves before velocity is updated; at 60 fps (Δ ≈ 0.0167 s) the first
				// step is about +15 x and +23 y, and then y-speed drops by about 117.
				xPos += iconSpeed.x * deltaSec;
				yPos += iconSpeed.y * deltaSec;
				iconSpeed.x += gravityAcceleration.x * deltaSec;
				iconSpeed.y += gravityAcceleration.y * deltaSec;

				setPosition(xPos, yPos);

				rotate(rotationFactor * deltaSec);

				// Once the element leaves these bounds, the fall stops and the element is hidden,
				// which also makes it untouchable.
				if (xPos > 11000f || xPos < -1000f || yPos < -1000f) {
					isAnimatingFalling = false;
					setVisible(false);
				}
			}
		}
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void animateFallingElement() {
		if (!isAnimatingNewGameBegin) {
			isAnimatingFalling = true;
			isShaking = false;
			// This yields -1 or 1; the speed and spin are multiplied in place, so the sign is
			// flipped relative to its current value.
			int direction = rand.nextInt(2);
			if (direction == 0) direction = -1;
			iconSpeed.x *= direction;
			rotationFactor *= direction;
			animatingFallingMs = 0;
			updateTouchable();
		}
	}

	public void animateNewGameBegin() {
		isAnimatingNewGameBegin = true;
		isShaking = false;
		startNewGameMs = System.currentTimeMillis();
		// A random start delay of up to 899 ms staggers the pop-in across elements.
		startShowBeginAnimationMs = startNewGameMs + rand.nextInt(900);
		animatingScale = 0f;
		setScale(animatingScale);
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isFalling() {
		return isAnimatingFalling;
	}

	public void incrementZOrder() {
		baseZOrder += 1;
	}

	//0 when element is not visible; falling elements are placed above all others
	public int getZOrder() {
		// For example, a falling element with baseZOrder 3 returns 100003.
		return !visible ? 0 : (isAnimatingFalling ? 100000 + baseZOrder : baseZOrder);
	}
}
