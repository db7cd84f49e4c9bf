package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;
import com.altarex.findobject.model.entity.ObjectBoardDynamicElementRawData;
import com.altarex.findobject.model.entity.ObjectBoardDynamicHeaderRawData;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.entity.ObjectMatchElement;
import com.altarex.findobject.model.entity.ObjectStaticBoardRawData;
import com.altarex.findobject.model.entity.ObjectStaticElementRawData;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;
import com.altarex.findobject.model.type.ObjectIapUnlockableFeatureType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.util.ObjectConfigDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

//basically a wrapper for all databases we have
public class ObjectDatabaseManager {

	private boolean isInitialized = false;

	private final ObjectGame objectGame;
	private final ObjectDatabaseStatics databaseStatics;
	private final ObjectDatabaseDynamics databaseDyn;

	/**
	 * Only builds the database references; nothing is opened, copied or created until
	 * openDatabasesAndInitializeIfNeeded().
	 */
	public ObjectDatabaseManager(final ObjectGame objectGame) {
		this.objectGame = objectGame;

		//builds DB references
		this.databaseStatics = objectGame.runtimeManager.buildDatabaseStatics();
		this.databaseDyn = objectGame.runtimeManager.buildDatabaseDyn();
	} //end constructor

	public boolean readIsAdsRemovedFromDatabase() {
		// The debug flag short-circuits the check, so the dynamic database is not read at all when
		// it is set.
		return ObjectConfigDebug.is_FORCE_REMOVE_ADS() || this.databaseDyn.iapsDAO.isFeaturePurchased(ObjectIapUnlockableFeatureType.REMOVE_ADS) ;
	}//end readIsAdsRemovedFromDatabase()

	public void processOwnedItems(final List<ObjectIapPurchasableItemType> allPurchasedItems) {
		// A null list resets the stored owned items, while an empty list goes through the normal
		// comparison and is saved as an empty set if it differs.
		if (allPurchasedItems == null) {
			//null results: reset our owned info
			this.databaseDyn.iapsDAO.resetOwnedIaps();
		} else {
			//check against the current database values to see if changed for the actual owned items
			final boolean hasOwnedItemsChanged = hasOwnedItemsChanged(allPurchasedItems) ;
			if (hasOwnedItemsChanged) {
				// The database is written before the refresh is posted, so onIapPurchaseUpdated()
				// reads the new owned items.
				this.databaseDyn.iapsDAO.setOwnedIaps(allPurchasedItems);

				//we do the refresh from the main thread
				this.objectGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
					@Override
					public void run() {
						objectGame.onIapPurchaseUpdated();
					} //end run()
				}); //end new Runnable()
			}//end if we have changed iaps
		}//end if we have items 
	}//end processOwnedItems()

	//compares results with saved list
	private boolean hasOwnedItemsChanged(final List<ObjectIapPurchasableItemType> newUpdatedOwnedSkusList) {
		// A different size always counts as a change; only equal sizes get the item-by-item
		// comparison.
		boolean isChanged = true;

		final List<ObjectIapPurchasableItemType> previouslySavedOwnedItems = getOwnedIaps() ;
		if (previouslySavedOwnedItems.size() == newUpdatedOwnedSkusList.size()) {
			//check if each previous list item has the same in current owned results list
			isChanged = false;
			//compare to detect possible different items
			for (final ObjectIapPurchasableItemType previousItem : previouslySavedOwnedItems) {
				boolean hasLine = false;
				for (final ObjectIapPurchasableItemType newItem : newUpdatedOwnedSkusList) {
					// Items are compared with ==, and duplicates are not counted, so [A, A]
					// against [A, B] reports no change.
					if (previousItem == newItem) {
						hasLine = true;
					}//end if right line
				}//end for lines
				if (!hasLine) {
					isChanged = true;
					break;
				}//end if no line
			}//end for each previous item
		}
		return isChanged;
	}//end hasOwnedItemsChanged()

	public List<ObjectIapPurchasableItemType> getOwnedIaps() {
		return this.databaseDyn.iapsDAO.getOwnedIaps();
	}//end getOwnedIaps()

	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * Any exception while reading the version gives -1, which the opening logic treats as a
	 * database that does not exist yet.
	 */
	public int getStaticDbVersion() {
		int version = -1;
		try {
			version = this.databaseStatics.dbVersionDAO.getCurrentVersion();
		} catch (Exception e ) { }
		return version;
	} //end getStaticDbVersion()

	public int getDynamicDbVersion() {
		int version = -1;
		try {
			version = this.databaseDyn.dbVersionDAO.getCurrentVersion();
		} catch (Exception e ) { }
		return version;
	} //end getDynamicDbVersion()

	public void openDatabasesAndInitializeIfNeeded() {

		if (ObjectConfigDebug.is_DELETE_DATABASE_DYNAMIC()) {
			//indicates to DELETE EXISTING DATABASE
			Gdx.app.log(this.getClass().getName() , "openDatabasesAndInitializeIfNeeded: DELETING DYNAMIC DB");
			// Runs before the version check below, so that check sees the dynamic database as it
			// is after deletion.
			this.objectGame.runtimeManager.deleteDatabase(ObjectDatabaseDynamics.DATABASE_DYNAMICS_NAME);
		}//end if db delete

		//copies the statics database to writable place
		final FileHandle srcStaticAssetFile = Gdx.files.internal("configs/objectstatics.db");
		final File destStaticsBkpFile = this.objectGame.runtimeManager.getDatabaseFile(ObjectDatabaseStatics.DATABASE_STATICS_NAME);
		boolean copyCompleted = false;
		//ensure destination directories
		try {
			// A failure here is ignored; if the directory is still missing, the copy below fails
			// and the CSV fallback runs.
			destStaticsBkpFile.getParentFile().mkdirs();
		} catch (Exception e) { }
		//copy asset into destination
		try {
			// The statics file is copied on every call; FileOutputStream truncates any existing
			// file first.
			try (final InputStream in = srcStaticAssetFile.read();
				 final OutputStream out = new FileOutputStream(destStaticsBkpFile)) {

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			// Set only after both streams have closed without an exception; an error partway
			// through leaves it false and triggers the CSV rebuild.
			copyCompleted = true;
		} catch (Exception e) {
			Gdx.app.log(this.getClass().getName() , "openDatabasesAndInitializeIfNeeded: Failed to copy Statics DB ", e);
		} 

		if (!copyCompleted || ObjectConfigDebug.is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV()) {
			//if copy failed, we create one from CSVs
			Gdx.app.log(this.getClass().getName() , "openDatabasesAndInitializeIfNeeded: CREATING DATABASE FROM CSVs!!!!!!!!!");
			this.databaseStatics.createDatabaseAndTablesFromCSV(); //CALL TO CREATE STATICS DATABASE INITIALLY (OR OPTIONALLY)
		}

		//ensure dynamic DB exists and is correct version
		final int currentDynamicDbVersion = getDynamicDbVersion() ;
		final int expectedDynamicDbVersion = ObjectDatabaseDynamics.DATABASE_VERSION ;
		ObjectErrorManager.logDebugMessage("CurrDyn[" + currentDynamicDbVersion + "]  ExpDyn[" + expectedDynamicDbVersion + "]");
		// A negative version (-1 on read failure) means no dynamic database, so the tables are
		// created from scratch; versions at or above 2 are left unchanged.
		if (currentDynamicDbVersion < 0) { //IF DYNAMIC DOESN'T exist, we create it
			databaseDyn.createDatabaseAndTables();
		}
		else if (currentDynamicDbVersion < expectedDynamicDbVersion) { //IF DYNAMIC DOES EXIST BUT WRONG VER WE UPGRADE IT
			databaseDyn.upgradeFromToVersions(currentDynamicDbVersion, expectedDynamicDbVersion);
		}

		this.isInitialized = true;
	} //end openDatabasesAndInitializeIfNeeded()

	public void saveMatchHeaderOnly() {
		final ObjectBoardDynamicHeaderRawData rawData = this.objectGame.currentMatch.buildDynRawDataHeader();
		this.databaseDyn.boardHeaderDAO.saveBoardHeader(rawData);
	}//end saveMatchHeaderOnly()

	public void saveMatchElementOnly() {
		final int boardId = objectGame.currentMatch.boardRawData.boardId ;
		final ObjectDifficultyType diffType = objectGame.currentMatch.boardRawData.diffType ;
		final ObjectLanguageType langType = objectGame.selectedLangType ;
		// Saves only the most recently found icon, so foundIconsList must be non-empty and already
		// hold the new icon when this is called.
		final int matchIconIndex = objectGame.currentMatch.foundIconsList.get(objectGame.currentMatch.foundIconsList.size() - 1).matchIconIndex ;

		final ObjectBoardDynamicElementRawData rawData = new ObjectBoardDynamicElementRawData(boardId, diffType, langType, matchIconIndex) ;
		this.databaseDyn.boardElementDAO.saveBoardElement(rawData);
	}//end saveMatchElementOnly()

	public void saveMatchFoundChallenge() {
		final int boardId = objectGame.currentMatch.boardRawData.boardId ;
		final ObjectDifficultyType diffType = objectGame.currentMatch.boardRawData.diffType ;
		final ObjectLanguageType langType = objectGame.selectedLangType ;
		// resumeExistingMatch() removes this entry from the loaded list and sets hasFoundChallenge
		// instead.
		final int matchIconIndex = 9999 ; //marker index for a found challenge

		final ObjectBoardDynamicElementRawData rawData = new ObjectBoardDynamicElementRawData(boardId, diffType, langType, matchIconIndex) ;
		this.databaseDyn.boardElementDAO.saveBoardElement(rawData);
	} //end saveMatchFoundChallenge()

	public ObjectBoardDynamicHeaderRawData getDynBoardHeaderBySeqNum(final int boardSeqNum, final ObjectDifficultyType diffType, final ObjectLanguageType langType) {
		return this.databaseDyn.boardHeaderDAO.getBoardDynHeaderDataBySeqNum(boardSeqNum, diffType, langType);
	}

	public void setPrefsString(final String prefName, final String value) {
		// The string setter stores 0 in the numeric field and the int setter stores an empty text,
		// so each pref uses one field only.
		this.databaseDyn.prefsDAO.setPrefValue(prefName, 0L, value) ;
	}//end setPrefsString()

	public void setPrefsInt(final String prefName, final long value) {
		this.databaseDyn.prefsDAO.setPrefValue(prefName, value, "") ;
	}//end setPrefsInt()

	public String getPrefsString(final String prefName, final String defaultVal) {
		return this.databaseDyn.prefsDAO.getPrefValueText(prefName, defaultVal);
	}//end getPrefsString()

	public long getPrefsInt(final String prefName, final long defaultVal) {
		return this.databaseDyn.prefsDAO.getPrefValueInt(prefName, defaultVal);
	}

	public ObjectStaticBoardRawData getBoardData(final int boardSeqNum, final ObjectDifficultyType diffType) {
		return this.databaseStatics.staticBoardDAO.getBoardData(boardSeqNum, diffType);
	}//end getBoardData()

	public ObjectStaticElementRawData getElementData(final int elemId) {
		return this.databaseStatics.staticElementDAO.getElementData(elemId);
	}//end getElementData()

	public int getBoardCount(final ObjectDifficultyType diffType) {
		return this.databaseStatics.staticBoardDAO.getBoardCount(diffType);
	}

	public void finishDatabaseInfoAndSaveBestScoreIfApplicable(final boolean cleanMatchInfo) {
		final ObjectCurrentMatch currentMatch = objectGame.currentMatch ;

		//checks if should delete the saved match that has just finished
		if (cleanMatchInfo) {
			// The header is read below after this clear, so the best time comes from the cleared
			// record.
			this.databaseDyn.boardHeaderDAO.clearCurrentMatchInfo(currentMatch.boardRawData.boardId, currentMatch.boardRawData.diffType, currentMatch.boardLanguage) ;
		}

		//retrieve finished match time and stored best time for verification
		final int currentMatchSeconds = currentMatch.totalSecondsPlayed ;
		final ObjectBoardDynamicHeaderRawData boardExistingHeaderData = this.databaseDyn.boardHeaderDAO.getBoardDynHeaderDataBySeqNum(
				currentMatch.boardRawData.boardId, currentMatch.boardRawData.diffType, currentMatch.boardLanguage) ;
		final int bestTimeSeconds = boardExistingHeaderData.bestTimeSeconds;

		//verify is match mark is new champion and save in database
		final boolean isNewChampionshipTime = currentMatchSeconds <= bestTimeSeconds || bestTimeSeconds <= 0 ;
		if (isNewChampionshipTime) {
			this.databaseDyn.boardHeaderDAO.saveFinishedMatchDataTime(currentMatch.boardRawData.boardId, 
					currentMatch.boardRawData.diffType, currentMatch.boardLanguage, currentMatchSeconds) ;
		}

	}//end finishDatabaseInfoAndSaveBestScoreIfApplicable()

	public List<ObjectBoardDynamicElementRawData> getDynBoardElements(final int boardId, final ObjectDifficultyType diffType, final ObjectLanguageType langType) {
		return this.databaseDyn.boardElementDAO.getBoardDynElementData(boardId, diffType, langType) ; 
	}//end getDynBoardElements()

	//deletes the elements for matches that are just finished (so won't be loaded as active ones) 
	public void deleteElementsOfCompletedMatch() {
		final ObjectCurrentMatch currentMatch = objectGame.currentMatch ;
		this.databaseDyn.boardElementDAO.deleteElementsOfCompletedMatch(currentMatch.boardRawData.boardId, currentMatch.boardRawData.diffType, currentMatch.boardLanguage);
	}//end deleteElementsOfCompletedMatch()

	public void updateElementsVersionIfNeeded() {
		// Any stored value other than 3, including one never set, wipes the found elements and
		// timers of every unfinished match before recording 3.
		final int EXPECTED_ELEMENT_VERSION_NUMBER = 3 ;
		//verifies if there have been any change on the objects being used in the current version
		//if yes, removes elements list of any current match
		final long prefsOldVersionSavedList = this.objectGame.prefsManager.getElementsVersionNumber();
		if (prefsOldVersionSavedList != EXPECTED_ELEMENT_VERSION_NUMBER) {
			this.databaseDyn.boardElementDAO.deleteAllElementsOfUnfinishedMatchToNewObjectVersion() ;
			this.databaseDyn.boardHeaderDAO.clearUnfinishedMatchToNewElementsVersion() ; //resets timer for matches that have not been completed
			this.objectGame.prefsManager.setElementsVersionNumber(EXPECTED_ELEMENT_VERSION_NUMBER) ;
		}//end if need to clear and record new elements version number
	}//end updateElementsVersionIfNeeded()

	public List<ObjectMatchElement> getDynMatchElementsAvailability() {
		return this.databaseDyn.elementAvailableDAO.getDynElementAvailableData() ;
	}//end getDynMatchElementsAvailability()

	public boolean setElementAsAvailable(final int elementId, final int versionId) {
		return this.databaseDyn.elementAvailableDAO.saveElementAsAvailable(elementId, versionId) ;
	}//setElementAsAvailable

}
