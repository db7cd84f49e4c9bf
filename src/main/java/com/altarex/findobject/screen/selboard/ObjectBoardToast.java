/*
 * Draws one board tile in a page of board-selection tiles and starts or resumes that board's match
 * when its background is clicked. The constructor builds every child at a size scaled by
 * screenSizeFactor, with the star, the best-time badge and the unfinished-match badge hidden at
 * first. updateToastInfo derives the board number from the tile's index and the game's selected
 * page, reads that board's header from the database and toggles the tile and badges to match. It
 * must run before the first click, because the click handler uses the boardId it sets. The trophy
 * getters expose the star's screen position and size, and the two trophy methods show or hide the
 * star directly.
 */
package com.altarex.findobject.screen.selboard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectBoardDynamicHeaderRawData;
import com.altarex.findobject.util.ObjectUtil;

public class ObjectBoardToast extends Group {

	public static final float TOAST_WIDTH = 119f;
	public static final float TOAST_HEIGHT = 148.4f;
	/**
	 * Tiles per page; updateToastInfo uses it to turn a page number and tile index into a board
	 * number.
	 */
	public static final int BOARDS_PER_PAGE = 9;

	private final Vector2 trophyCoordsVec = new Vector2();
	private final ObjectGame objectGame;
	private final int toastIndexInPage;

	/**
	 * Board number this tile stands for; it is zero until updateToastInfo assigns it.
	 */
	public int boardId;
	private boolean boardWasFinishedVal;
	private boolean boardHasOngoingMatchVal;
	private String boardBestScoreTimeVal;

	private Label boardNumLabel;
	private Image boardStarIcon;
	private Image boardUnfinishedMatchBkg;
	private Label boardUnfinishedMatch;
	private Image boardBestTimeBkg;
	private Label boardBestTime;

	public ObjectBoardToast(ObjectGame objectGameParam, float screenSizeFactor, int toastIndexInPageParam) {
		super();
		this.objectGame = objectGameParam;
		this.toastIndexInPage = toastIndexInPageParam;
		// At a screenSizeFactor of 1 the tile is 119 × 148.4, and every child below is sized from
		// these dimensions.
		this.setSize(TOAST_WIDTH * screenSizeFactor, TOAST_HEIGHT * screenSizeFactor);

		{//BG
			Image bkgImage = new Image(objectGameParam.texManager.selBoardToast);
			bkgImage.setSize(TOAST_WIDTH * screenSizeFactor, TOAST_HEIGHT * screenSizeFactor);
			// Only the background has a listener; it reads boardId when the click happens, so it
			// always uses the latest value set by updateToastInfo.
			bkgImage.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					objectGame.soundManager.playButtonSound();
					objectGame.interMatchManager.startOrResumeMatch(true, boardId, objectGame.selectedDiffType, objectGame.selectedLangType);
				}
			});
			this.addActor(bkgImage);
		}

		{//Board Num
			LabelStyle boardNumLabelStyle = new LabelStyle(objectGameParam.texManager.fontHauraBig, new Color(0xfe9300ff));
			boardNumLabel = new Label("", boardNumLabelStyle);
			// Every overlay is untouchable, so touches pass through it to the background image and
			// its click listener.
			boardNumLabel.setTouchable(Touchable.disabled);
			boardNumLabel.setFontScale(1.1f * screenSizeFactor);
			boardNumLabel.setAlignment(Align.center);
			boardNumLabel.setSize(this.getWidth(), 25f * screenSizeFactor);
			// At a factor of 1 the 25-high label's bottom sits at 148.4 − 25 − 86 = 37.4.
			boardNumLabel.setY(this.getHeight() - boardNumLabel.getHeight() - 86f * screenSizeFactor);
			this.addActor(boardNumLabel);
		}

		{//Star Icon
			boardStarIcon = new Image(objectGameParam.texManager.commonSmallStar);
			boardStarIcon.setTouchable(Touchable.disabled);
			boardStarIcon.setSize(0.25f * this.getWidth(), 0.255f * this.getWidth());
			// Places the star in the top-right corner, with its right edge at 90% of the tile
			// width and its top at 92% of the tile height.
			boardStarIcon.setPosition(0.90f * this.getWidth() - boardStarIcon.getWidth(), 0.92f * this.getHeight() - boardStarIcon.getHeight());
			this.boardStarIcon.setVisible(false);
			this.addActor(boardStarIcon);
		}

		{//UnfinishedMatch Bkg
			boardUnfinishedMatchBkg = new Image(objectGameParam.texManager.selBoardUnfinishedBkg);
			boardUnfinishedMatchBkg.setTouchable(Touchable.disabled);
			boardUnfinishedMatchBkg.setSize(this.getWidth() * 0.76f, this.getWidth() * 0.80f * 0.27f);
			// Uses the same Y as the best-time badge, so the two badges share a row;
			// updateToastInfo never shows both at once.
			boardUnfinishedMatchBkg.setPosition(this.getWidth() * 0.12f, this.getHeight() * 0.82f - boardStarIcon.getHeight());
			boardUnfinishedMatchBkg.setVisible(false);
			this.addActor(boardUnfinishedMatchBkg);
		}

		{//Unfinished Match Label
			LabelStyle boardUnsolvedLabelStyle = new LabelStyle(objectGameParam.texManager.fontHauraSmall, Color.WHITE);
			boardUnfinishedMatch = new Label(objectGameParam.translationManager.getUnfinishedString(), boardUnsolvedLabelStyle);
			boardUnfinishedMatch.setTouchable(Touchable.disabled);
			boardUnfinishedMatch.setAlignment(Align.center);
			boardUnfinishedMatch.setFontScale(0.58f * screenSizeFactor);
			boardUnfinishedMatch.setSize(boardUnfinishedMatchBkg.getWidth(), boardUnfinishedMatchBkg.getHeight());
			boardUnfinishedMatch.setPosition(boardUnfinishedMatchBkg.getX(), boardUnfinishedMatchBkg.getY() + 2.0f * screenSizeFactor);
			boardUnfinishedMatch.setVisible(false);
			this.addActor(boardUnfinishedMatch);
		}

		{//BestTime Bkg
			boardBestTimeBkg = new Image(objectGameParam.texManager.selBoardTimeBkg);
			boardBestTimeBkg.setTouchable(Touchable.disabled);
			boardBestTimeBkg.setSize(this.getWidth() * 0.5f, this.getWidth() * 0.50f * 0.44f);
			// Ends at the star's left edge, overlapping it by 2 × screenSizeFactor.
			boardBestTimeBkg.setPosition(boardStarIcon.getX() - boardBestTimeBkg.getWidth() + 2f * screenSizeFactor, this.getHeight() * 0.82f - boardStarIcon.getHeight());
			boardBestTimeBkg.setVisible(false);
			this.addActor(boardBestTimeBkg);
		}

		{//BestTime Label
			LabelStyle boardBestTimeLabelStyle = new LabelStyle(objectGameParam.texManager.fontHauraSmall, Color.WHITE);
			boardBestTime = new Label("", boardBestTimeLabelStyle);
			boardBestTime.setTouchable(Touchable.disabled);
			boardBestTime.setAlignment(Align.center);
			boardBestTime.setFontScale(0.70f * screenSizeFactor);
			boardBestTime.setSize(boardBestTimeBkg.getWidth(), boardBestTimeBkg.getHeight());
			boardBestTime.setPosition(boardBestTimeBkg.getX(), boardBestTimeBkg.getY() + 2.0f * screenSizeFactor);
			this.addActor(boardBestTime);
		}
	}

	public void updateToastInfo() {
		// Tile indices start at 0 and pages hold 9 tiles, so tile 4 on page 2 becomes board 4 + 1
		// + 18 = 23.
		boardId = toastIndexInPage + 1 + (objectGame.selectedBoardPageNumber * BOARDS_PER_PAGE);
		ObjectBoardDynamicHeaderRawData dynBoardHeader = objectGame.databaseManager.getDynBoardHeaderBySeqNum(boardId, objectGame.selectedDiffType, objectGame.selectedLangType);
		// The tile is hidden when the database has no header for this board or the board number is
		// past the mode's board count, e.g. on a partly filled last page.
		if (dynBoardHeader != null && boardId <= objectGame.selectedModeCountOfBoards) {
			this.setVisible(true);
			// A positive best time marks the board as finished, and any played seconds in the
			// current match mark it as ongoing.
			boardWasFinishedVal = dynBoardHeader.bestTimeSeconds > 0;
			boardHasOngoingMatchVal = dynBoardHeader.currentMatchSecondsPlayed > 0;
			boardBestScoreTimeVal = ObjectUtil.formatTime(dynBoardHeader.bestTimeSeconds);
			boardNumLabel.setText("" + boardId);

			boardStarIcon.setVisible(boardWasFinishedVal);

			// The best-time badge shows only for a finished board with no ongoing match; otherwise
			// its text is cleared so no stale time remains.
			if (boardWasFinishedVal && !boardHasOngoingMatchVal) {
				boardBestTime.setText(boardBestScoreTimeVal);
				boardBestTimeBkg.setVisible(true);
			} else {
				boardBestTime.setText("");
				boardBestTimeBkg.setVisible(false);
			}

			boardUnfinishedMatch.setVisible(boardHasOngoingMatchVal);
			boardUnfinishedMatchBkg.setVisible(boardHasOngoingMatchVal);
		} else {
			this.setVisible(false);
		}
	}

	/**
	 * Converts the star's centre from its own coordinates to stage and then screen coordinates,
	 * returning either x or y; it reuses one vector, so each call recomputes the point.
	 */
	public float getTrophyCenter(boolean isX) {
		trophyCoordsVec.set(boardStarIcon.getWidth() / 2, boardStarIcon.getHeight() / 2);
		boardStarIcon.localToStageCoordinates(trophyCoordsVec);
		// The tile must be on a stage, because getStage() is called on the star directly and the
		// result follows the stage's screen-coordinate convention.
		boardStarIcon.getStage().stageToScreenCoordinates(trophyCoordsVec);
		return isX ? trophyCoordsVec.x : trophyCoordsVec.y;
	}

	public float getTrophyWidth() {
		return boardStarIcon.getWidth();
	}

	public float getTrophyHeight() {
		return boardStarIcon.getHeight();
	}

	public void makeTrophyInvisible() {
		boardStarIcon.setVisible(false);
	}

	public void makeTrophyVisible() {
		boardStarIcon.setVisible(true);
	}
}
