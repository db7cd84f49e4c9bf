/*
 * Turns raw input on the match screen into calls on ObjectScreenMatch. It exposes three
 * processors. The handler itself passes touch down, up and drag to the screen only while a match
 * exists, is not animating its end and no ad is in the foreground, and it turns mouse scroll into
 * zoom. updateTouchVariablesAdapter records each touch in both HUD and world coordinates and never
 * consumes the event. zoomAdapter is a GestureDetector whose zoom callback scales the match camera
 * from the zoom captured when each pinch began. Both zoom paths go through updateMatchCameraZoom
 * and depend on the difficulty's enableZoom.
 */
package com.altarex.findobject.screen.match;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectTouchType;
import com.altarex.findobject.screen.ObjectScreenMatch;

public class ObjectMatchGameInputHandler implements InputProcessor {
	private int lastDragPosX;
	private int lastDragPosY;

	/**
	 * Scratch vector reused for both unprojections, so x and y are reloaded before each one.
	 */
	private final Vector3 tempScreenToCameraCoords = new Vector3();
	
	private final ObjectScreenMatch objectScreenMatch;
	private final ObjectGame objectGame;

	/**
	 * Pinch start distance and the camera zoom at that moment; each pinch scales relative to the
	 * zoom it started from.
	 */
	private float lastZoomChangeInitialDistance;
	private float lastZoomChangeInitialZoom;

	public int numZoomLockedTries = 0;
	
	public final InputProcessor zoomAdapter;
	public final InputAdapter updateTouchVariablesAdapter;
	
	public ObjectMatchGameInputHandler(final ObjectGame pObjectGame, final ObjectScreenMatch pScreenMatch) {
		this.objectGame = pObjectGame;
		this.objectScreenMatch = pScreenMatch;
		
		this.updateTouchVariablesAdapter = new InputAdapter() {
			@Override
			public boolean touchDown(final int screenPixelX, final int screenPixelY, final int pointer, final int button) {
				updateTouchVariables(screenPixelX, screenPixelY, ObjectTouchType.TOUCH_DOWN);
				// Returns false so the touch still reaches the other input processors after its
				// coordinates are recorded.
				return false;
			}

			@Override
			public boolean touchDragged(final int screenPixelX, final int screenPixelY, final int pointer) {
				updateTouchVariables(screenPixelX, screenPixelY, ObjectTouchType.TOUCH_MOVE);
				return false;
			}

			@Override
			public boolean touchUp(final int screenPixelX, final int screenPixelY, final int pointer, final int button) {
				updateTouchVariables(screenPixelX, screenPixelY, ObjectTouchType.TOUCH_UP);
				return false;
			}
		};
		
		this.zoomAdapter = new GestureDetector(new GestureDetector.GestureListener() {
			@Override
			public boolean zoom(final float initialDistance, final float distance) {
				boolean result = false;
				if (objectGame.currentMatch != null && !objectGame.currentMatch.isAnimatingMatchEnd && objectGame.selectedDiffType.enableZoom) {
					// Marks the screen as zooming and cancels any drag, so a pinch is not also
					// treated as a pan.
					objectScreenMatch.isZoomingScreen = true;
					objectScreenMatch.isDraggingScreen = false;
					// A new initialDistance means a new pinch has begun, so the current zoom
					// becomes the base.
					if (lastZoomChangeInitialDistance != initialDistance) {
						lastZoomChangeInitialZoom = objectScreenMatch.cameraMatch.zoom;
						lastZoomChangeInitialDistance = initialDistance;
					}
					// Example: base zoom 1.0, pinch started at 200 px and fingers now 400 px apart
					// gives 1.0 * 200 / 400 = 0.5.
					objectScreenMatch.updateMatchCameraZoom(lastZoomChangeInitialZoom * (lastZoomChangeInitialDistance / distance));
					result = true;
				}
				return result;
			}
			
			@Override
			public boolean touchDown(final float x, final float y, final int pointer, final int button) { return false; }
			
			@Override
			public boolean tap(final float x, final float y, final int count, final int button) { return false; }
			
			@Override
			public boolean pinch(final Vector2 initialPointer1, final Vector2 initialPointer2, final Vector2 pointer1, final Vector2 pointer2) { return false; }
			
			@Override
			public void pinchStop() {}
			
			@Override
			public boolean panStop(final float x, final float y, final int pointer, final int button) { return false; }
			
			@Override
			public boolean pan(final float x, final float y, final float deltaX, final float deltaY) { return false; }
			
			@Override
			public boolean longPress(final float x, final float y) { return false; }
			
			@Override
			public boolean fling(final float velocityX, final float velocityY, final int button) { return false; }
		});
	}
	
	public void updateTouchVariables(final float screenPixelX, final float screenPixelY, final ObjectTouchType touchType) {
		//update touch hud position coords
		tempScreenToCameraCoords.x = screenPixelX;
		tempScreenToCameraCoords.y = screenPixelY;
		// The stage viewport maps the pixel to HUD coordinates; the match camera below maps the
		// same pixel to world coordinates.
		objectScreenMatch.mainStage.getViewport().unproject(tempScreenToCameraCoords);
		final float hudX = tempScreenToCameraCoords.x;
		final float hudY = tempScreenToCameraCoords.y;

		//update match camera touch coords
		tempScreenToCameraCoords.x = screenPixelX;
		tempScreenToCameraCoords.y = screenPixelY;
		objectScreenMatch.cameraMatch.unproject(tempScreenToCameraCoords);
		final float worldX = tempScreenToCameraCoords.x;
		final float worldY = tempScreenToCameraCoords.y;
		
		// The screen receives both coordinate pairs plus the phase (down, move or up) of the
		// touch.
		objectScreenMatch.updateLastTouch(worldX, worldY, hudX, hudY, touchType);
	}
	
	@Override
	public boolean keyDown(int keycode) { return false; }

	@Override
	public boolean keyUp(int keycode) { return false; }

	@Override
	public boolean keyTyped(char character) { return false; }

	@Override
	public boolean touchDown(final int screenPixelX, final int screenPixelY, final int pointer, final int button) {
		// Ignored while there is no match, the end animation is running or an ad covers the game;
		// returning false leaves the event unhandled.
		if (this.objectGame.currentMatch == null || this.objectGame.currentMatch.isAnimatingMatchEnd || this.objectGame.runtimeManager.isAdRunningOnForeground())
			return false;
			
		return this.objectScreenMatch.handleTouchDown();
	}

	@Override
	public boolean touchUp(final int screenPixelX, final int screenPixelY, final int pointer, int button) {
		if (this.objectGame.currentMatch == null || this.objectGame.currentMatch.isAnimatingMatchEnd || this.objectGame.runtimeManager.isAdRunningOnForeground())
			return false;
		
		return this.objectScreenMatch.handleTouchUp();
	}

	@Override
	public boolean touchDragged(final int screenPixelX, final int screenPixelY, final int pointer) {
		// Dragging additionally requires the selected difficulty to allow it.
		if (!this.objectGame.selectedDiffType.enableDrag || this.objectGame.currentMatch == null || this.objectGame.currentMatch.isAnimatingMatchEnd || this.objectGame.runtimeManager.isAdRunningOnForeground())
			return false;

		return this.objectScreenMatch.handleTouchDraggedOnGrid();
	}

	@Override
	public boolean mouseMoved(final int screenX, final int screenY) { return false; }

	@Override
	public boolean scrolled(final float amountX, final float amount) {
		boolean result;
		
		// Scroll checks only enableZoom, not the match state that the touch handlers check.
		if (!this.objectGame.selectedDiffType.enableZoom) {
			result = false;
		} else {
			// Each scroll step changes zoom by 20%: amount 1 gives factor 1.2, and amount -1 gives
			// 0.8.
			final float zoomChangeFactor = 1 + (2f * amount / 10);
			this.objectScreenMatch.updateMatchCameraZoom(this.objectScreenMatch.cameraMatch.zoom * zoomChangeFactor);
			result = true;
		}
		
		return result;
	}

}
