/*
 * Ends a match once every target element has been found. checkIfMatchEnded guards with the
 * finished flag and then calls finishCurrentMatchVictory, which marks the match finished, bumps
 * the finished-match counter, has the database manager save results, reports a first finish to the
 * API manager and starts the end animation. For a complete match it also deletes the stored
 * elements. All state is read from and written to the shared ObjectGame.
 */
package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.type.ObjectSettingType;

public class ObjectIntraMatchManager {
	private final ObjectGame objectGame;

	public ObjectIntraMatchManager(ObjectGame objectGame) {
		this.objectGame = objectGame;
	}

	public void finishCurrentMatchVictory() {
		ObjectCurrentMatch currentMatch = objectGame.currentMatch;
    	objectGame.matchEndedAnimationPendingBoardSeqNum = objectGame.currentMatch.boardRawData.boardId;

    	currentMatch.finished = true;
		currentMatch.finishedTimeSeconds = currentMatch.totalSecondsPlayed;

		// A previous best time above zero means the board was finished before; only when none is
		// recorded is the finish sent to the API manager.
		boolean hasPrevGames;
		if (currentMatch.previousBestTimeSeconds > 0)
		{
			hasPrevGames = true;
		}
    	else
    	{
    		hasPrevGames = false;
    	}

    	boolean isMatchComplete;
		objectGame.prefsManager.incrementNumberOfMatchesFinished();

		// Parsed as (FIND_ALL_OBJECTS off and the continue check already done) or every world
		// element found; completeness here counts worldElements, not the targetElementsList that
		// checkIfMatchEnded uses.
		if (
				!objectGame.prefsManager.isSettingOn(ObjectSettingType.FIND_ALL_OBJECTS) && objectGame.prefsManager.hasEverCheckedForContinueMatch() ||
						currentMatch.foundIconsList.size() == currentMatch.boardRawData.worldElements.size())
		{
			isMatchComplete = true;
		}
		else {
			isMatchComplete = false;
		}
		objectGame.databaseManager.finishDatabaseInfoAndSaveBestScoreIfApplicable(isMatchComplete);

		if (!hasPrevGames)
    	{
    		//firstTime
    		objectGame.apiManager.doSendBoardFinished(currentMatch.boardRawData.boardId, currentMatch.boardRawData.diffType, currentMatch.finishedTimeSeconds);
    	}

    	objectGame.startMatchEndAnimation(currentMatch.boardRawData.boardId);

		if (isMatchComplete) {
			objectGame.databaseManager.deleteElementsOfCompletedMatch();
		}
    }

	public boolean checkIfMatchEnded() {
		boolean ended = false;

		ObjectCurrentMatch currentMatch = objectGame.currentMatch;
		// The finished flag makes repeat calls no-ops, so a match is finished and counted only
		// once, and only when every target has been found.
		if (currentMatch != null && currentMatch.finished == false
				&& currentMatch.foundIconsList.size() == currentMatch.boardRawData.targetElementsList.size()) {
			finishCurrentMatchVictory();
			ended = true;
		}

		return ended;
	}

	/**
	 * Returns false for exactly the ten listed ids and true for every other id.
	 */
	public static boolean elementHasFlip(int elementId) {
		return		!(elementId == 114 || elementId == 22 || elementId == 27 || elementId == 39 || elementId == 41 || elementId == 58 ||
				elementId == 66 || elementId == 84 || elementId == 144 || elementId == 186);
	}
}
