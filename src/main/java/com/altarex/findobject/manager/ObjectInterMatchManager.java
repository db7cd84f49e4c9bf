package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectBoardDynamicElementRawData;
import com.altarex.findobject.model.entity.ObjectBoardDynamicHeaderRawData;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.entity.ObjectStaticBoardRawData;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.selboard.ObjectBoardToast;

import java.util.Random;

/**
 * Manages "inter-matches", i.e., the movement across boards, saving matches and retrieving of old matches
 */
public class ObjectInterMatchManager {

	private final Random rand ;
	private final ObjectGame objectGame ;

	public ObjectInterMatchManager(final ObjectGame objectGame) {
		this.rand = new Random(System.currentTimeMillis());
		this.objectGame = objectGame ;
	}
	
	/**
	 * With changeScreen false the match is only loaded into currentMatch and the screen stays as
	 * it is.
	 */
	public void startOrResumeMatch(final boolean changeScreen, final int boardId, final ObjectDifficultyType diffType, final ObjectLanguageType boardLanguage) {
		//searches for the current board
		final ObjectStaticBoardRawData puzzleRawData = this.objectGame.databaseManager.getBoardData(boardId, diffType);

		// On missing board data currentMatch is left unchanged.
		if (puzzleRawData == null) {
			this.objectGame.showToast("Error loading match");
			ObjectErrorManager.logHandledException("START_OR_RESUME_NULL_PUZZLE_DATA") ;
		} else {
			this.objectGame.apiManager.doSendBoardResumed(puzzleRawData.boardId, puzzleRawData.diffType) ;

			final ObjectBoardDynamicHeaderRawData matchDynHeader = this.objectGame.databaseManager.getDynBoardHeaderBySeqNum(puzzleRawData.boardId, diffType, boardLanguage) ;
			// The header is expected to be non-null; any seconds played above zero mean an
			// unfinished saved match to resume.
			final boolean hasExistingMatch = matchDynHeader.currentMatchSecondsPlayed > 0 ;
			if (hasExistingMatch) {
				this.objectGame.currentMatch = resumeExistingMatch(matchDynHeader, boardLanguage, puzzleRawData) ;
				if (changeScreen) {
					this.objectGame.setCurrentScreen(ObjectScreenType.MATCH);
				}
			}
			else {
				this.objectGame.currentMatch = createNewMatch(puzzleRawData, boardLanguage, diffType, matchDynHeader.bestTimeSeconds) ;
				if (changeScreen) {
					this.objectGame.setCurrentScreen(ObjectScreenType.MATCH);
				}
			}
		}
	} //end startOrResumeMatch()

	private ObjectCurrentMatch createNewMatch(final ObjectStaticBoardRawData boardRawData, final ObjectLanguageType boardLanguage, final ObjectDifficultyType diffType, final int previousBestTimeSeconds){ 
		final ObjectCurrentMatch newMatch = new ObjectCurrentMatch(boardRawData, boardLanguage, previousBestTimeSeconds) ;
		newMatch.foundIconsList.clear() ;
		return newMatch ;
	}//createNewMatch

	private ObjectCurrentMatch resumeExistingMatch(final ObjectBoardDynamicHeaderRawData matchDynHeader, final ObjectLanguageType boardLanguage,
			final ObjectStaticBoardRawData boardRawData) {
		//builds the existing match and loads found icons list
		final ObjectCurrentMatch matchToResume = new ObjectCurrentMatch(boardRawData, boardLanguage, matchDynHeader.bestTimeSeconds) ;
		// A resumed match always starts unfinished; lastSaveTimestamp is set to now so the
		// periodic header save waits 5 s.
		matchToResume.totalSecondsPlayed = matchDynHeader.currentMatchSecondsPlayed;
		matchToResume.finished = false ;
		matchToResume.finishedTimeSeconds = 0 ;
		matchToResume.isAnimatingMatchEnd = false ;
		matchToResume.lastSaveTimestamp = System.currentTimeMillis() ;
		//loads elements found already
		matchToResume.foundIconsList = this.objectGame.databaseManager.getDynBoardElements(boardRawData.boardId, boardRawData.diffType, boardLanguage) ;

		ObjectBoardDynamicElementRawData challenge = null;
		// Only the first 9999 marker is handled.
		for (final ObjectBoardDynamicElementRawData elem : matchToResume.foundIconsList) {
			if (elem.matchIconIndex == 9999) {
				//if found challenge, defines elem to remove and remove it 
				matchToResume.hasFoundChallenge = true ;
				challenge = elem ;
				break ;
			}//end if challenge found
		}//end for all elements

		// Removed so foundIconsList holds only real icons; saveMatchElementOnly() reads the last
		// entry of this list.
		if (challenge != null) { //removes so won't be added as element found by mistake
			matchToResume.foundIconsList.remove(challenge);
		}//end if have challenge to remove from list
		
		return matchToResume;
	}//end resumeExistingMatch()

	public void saveCurrentMatchElementsOnly() {
		final ObjectCurrentMatch currentMatch = this.objectGame.currentMatch;
		if (currentMatch != null) {
			try {
				this.objectGame.databaseManager.saveMatchElementOnly();
			} catch (Exception e) {
				ObjectErrorManager.logHandledException("SAVE_CURR_MATCH_ELEMS_ONLY_EXCEPT", e) ;
				if (this.objectGame != null && this.objectGame.runtimeManager != null) {
					this.objectGame.runtimeManager.reportFirebaseError("SAVE_CURR_MATCH_ELEMS_ONLY_EXCEPT", e);
				}
			} //end if able save data

		} //end if have match
	} //end saveCurrentMatchElementsOnly()

	public void saveCurrentMatchFoundChallenge() {
		final ObjectCurrentMatch currentMatch = this.objectGame.currentMatch;
		if (currentMatch != null) {
			try {
				this.objectGame.databaseManager.saveMatchFoundChallenge();
			} catch (Exception e) {
				ObjectErrorManager.logHandledException("SAVE_CURR_MATCH_CHAL_ONLY_EXCEPT", e) ;
				if (this.objectGame != null && this.objectGame.runtimeManager != null) {
					this.objectGame.runtimeManager.reportFirebaseError("SAVE_CURR_MATCH_CHAL_ONLY_EXCEPT", e);
				}
			} //end if able save data
		} //end if have match
	} //end saveCurrentMatchFoundChallenge()

	public void saveCurrentMatchHeaderOnly(final boolean forceSave) {
		//save match HEADER to database
		final ObjectCurrentMatch currentMatch = this.objectGame.currentMatch;
		// Saves only unfinished matches, and unless forced, only after more than 3 s played and at
		// least 5000 ms since the last save. Example: last save at t, a call at t+4000 ms is
		// skipped.
		if (currentMatch != null && !currentMatch.finished &&
				(currentMatch.totalSecondsPlayed > 3 || forceSave) &&
				( (currentMatch.lastSaveTimestamp + 5000L <= System.currentTimeMillis() ) || forceSave)
				) {
			try {
				this.objectGame.databaseManager.saveMatchHeaderOnly();
			} catch (Exception e) {
				ObjectErrorManager.logHandledException("SAVE_CURR_MATCH_EXCEPT", e) ;
				if (this.objectGame != null && this.objectGame.runtimeManager != null) {
					this.objectGame.runtimeManager.reportFirebaseError("SAVE_CURR_MATCH_EXCEPT", e);
				}
				// Returns before the timestamp update, so after a failure the next call retries
				// without waiting 5 s.
				return ;
			} //end if able save data
			currentMatch.lastSaveTimestamp = System.currentTimeMillis();
		} //end if should save match
	} //end saveCurrentMatchHeaderOnly()

	public int getCountOfBoardsOfTheme(final ObjectDifficultyType diffType) {
		return objectGame.databaseManager.getBoardCount(diffType) ;
	}//end getCountOfBoardsOfTheme()

	public void changeCurrentBoardPageNumber(final boolean isNext) {

		final int deltaPage = isNext ? 1 : -1;
		//verifications
		this.objectGame.selectedBoardPageNumber += deltaPage ;
		if (this.objectGame.selectedBoardPageNumber < 0) {
			// The preference below is written after both clamps.
			this.objectGame.selectedBoardPageNumber = 0 ;
		}//end if updated page under zero

		updateBoardCountVars() ;

		//verifications
		if (this.objectGame.selectedBoardPageNumber > this.objectGame.selectedModeMaxPageNumber) {
			this.objectGame.selectedBoardPageNumber = objectGame.selectedModeMaxPageNumber ;
		}//end if total board pages smaller than calculated next board ( for example, 7 total boards but trying to go to page for 8th board)

		//records the new board page for next time
		this.objectGame.prefsManager.setSelectionPageNumber(this.objectGame.selectedDiffType, this.objectGame.selectedLangType, this.objectGame.selectedBoardPageNumber) ;
	} //end changeCurrentBoardPageNumber()

	public void updateBoardCountVars() {
		this.objectGame.selectedModeCountOfBoards = getCountOfBoardsOfTheme(this.objectGame.selectedDiffType);
		// Example with 9 boards per page: 7 boards give (7-1)/9 = 0, one page; 10 boards give 1; 0
		// boards give -1/9 = 0 since integer division truncates toward zero.
		this.objectGame.selectedModeMaxPageNumber = (this.objectGame.selectedModeCountOfBoards - 1) / ObjectBoardToast.BOARDS_PER_PAGE;
	}

}
