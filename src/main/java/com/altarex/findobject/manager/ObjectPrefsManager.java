/*
 * Stores the game's persistent settings and counters as key-value pairs through the database
 * manager's prefs string and integer calls, with longs going through the same integer store.
 * Booleans are kept as integers, and getters treat nonzero or positive values as true. Several
 * keys are built from a fixed prefix plus enum names, so renaming an enum constant orphans its
 * saved value. Counters such as executions, finished matches and interstitials are read,
 * incremented and written back in separate calls. The sound setter clears the sound manager's
 * cached flag so the change is picked up.
 */
package com.altarex.findobject.manager;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectFirstTimeMsgType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectSettingType;
import com.altarex.findobject.util.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ObjectPrefsManager {
	public static final String PREFERENCES_NAME = "FindObject";

	/**
	 * The string values, not the constant names, are the stored keys; changing one drops whatever
	 * was saved under it.
	 */
	public static final String OBJECT_NUMBER_OF_EXECUTIONS = "OBJECT_NUMBER_OF_EXECUTIONS";
	public static final String OBJECT_NUMBER_OF_MATCHES_FINISHED = "OBJECT_NUMBER_OF_MATCHES_FINISHED";
	private static final String OBJECT_LAST_COUNT_OF_REMIND_ME_LATER = "OBJECT_LAST_COUNT_OF_REMIND_ME_LATER";
	private static final String OBJECT_APP_LAST_REMIND_ME_LATER = "OBJECT_APP_LAST_REMIND_ME_LATER";
	public static final String OBJECT_APP_RATE_FINISHED = "OBJECT_APP_RATE_FINISHED";
	public static final String OBJECT_SOUNDEFFECTS = "OBJECT_SOUNDEFFECTS";
	public static final String OBJECT_DEVID = "OBJECT_DEVID";
	private static final String OBJECT_CURRENT_SELECTION_PAGE_NUMBER_PREFIX = "OBJECT_CURRENT_SELECTION_PAGE_NUMBER_";
	private static final String OBJECT_ALREADY_PLAYED_INSANE_DIFF = "OBJECT_FIRST_TIME_HARD";
	private static final String OBJECT_ALREADY_PLAYED_HARD_DIFF = "OBJECT_FIRST_TIME_MEDIUM";
	private static final String OBJECT_LAST_SELECTED_LANGUAGE = "OBJECT_LAST_SELECTED_LANGUAGE";
	private static final String OBJECT_HAS_SET_INITIAL_DEVICE_LANGUAGE = "OBJECT_HAS_SET_INITIAL_DEVICE_LANGUAGE";
	private static final String OBJECT_ELEMENTS_VERSION = "OBJECT_ELEMENTS_VERSION";
	private static final String OBJECT_LAST_EXECUTION_CONSIDERED = "OBJECT_LAST_EXECUTION_CONSIDERED";
	private static final String OBJECT_FIND_ALL_OBJECTS_FIRST_CHECK = "OBJECT_FIND_ALL_OBJECTS_FIRST_CHECK";
	private static final String OBJECT_FIRST_TIME_MSG = "OBJECT_FIRST_TIME_MSG_";
	private static final String OBJECT_STARS_COUNT = "OBJECT_STARS_COUNT";
	private static final String OBJECT_LAST_SHOWN_INTERSTITIAL = "OBJECT_LAST_SHOWN_INTERSTITIAL";
	private static final String OBJECT_LAST_GAME_DATE = "OBJECT_LAST_GAME_DATE";

	public static final String OBJECT_SETTING = "OBJECT_SETTING_";

	private final ObjectGame objectGame;

	public ObjectPrefsManager(ObjectGame objectGame) {
		this.objectGame = objectGame;
	}

	private void putString(String prefKey, String value) {
		objectGame.databaseManager.setPrefsString(prefKey, value);
	}

	private void putInt(String prefKey, int value) {
		objectGame.databaseManager.setPrefsInt(prefKey, value);
	}

	private void putLong(String prefKey, long value) {
		objectGame.databaseManager.setPrefsInt(prefKey, value);
	}

	private long getLong(String prefKey, long defaultVal) {
		return objectGame.databaseManager.getPrefsInt(prefKey, defaultVal);
	}

	private String getString(String prefKey, String defaultVal) {
		return objectGame.databaseManager.getPrefsString(prefKey, defaultVal);
	}

	private int getInt(String prefKey, int defaultVal) {
		return (int) objectGame.databaseManager.getPrefsInt(prefKey, defaultVal);
	}

	private boolean getBoolean(String prefKey, boolean defaultVal) {
		// A missing key yields the default as 1 or 0, and any nonzero stored value reads as true.
		return getInt(prefKey, defaultVal ? 1 : 0) != 0;
	}

	public boolean isSoundEffectsOn(){
		return getInt(OBJECT_SOUNDEFFECTS, 1) > 0;
    }
	public void setSoundEffectsOn(boolean isOn){
		putInt(OBJECT_SOUNDEFFECTS, isOn ? 1 : 0);
        // Clearing this flag makes the sound manager re-read the preference before its next play,
        // so the new value takes effect.
        objectGame.soundManager.isSoundPrefRead = false;
	}

	public int getNumberOfMatchesFinished() {
		return getInt(OBJECT_NUMBER_OF_MATCHES_FINISHED, 0);
	}
	public void incrementNumberOfMatchesFinished() {
		putInt(OBJECT_NUMBER_OF_MATCHES_FINISHED, getInt(OBJECT_NUMBER_OF_MATCHES_FINISHED, 0) + 1);
	}

	public void incrementExecutions() {
		long lastExecMs = getLong(OBJECT_LAST_EXECUTION_CONSIDERED, 0);
		long nowMs = System.currentTimeMillis();
		// A stored time in the future, for example after the device clock moves back, is reset to
		// zero so counting resumes instead of stalling.
		if (lastExecMs > nowMs) {
			lastExecMs = 0;
		}

		// At most one execution is counted per 30 minutes: with the last at 1,000,000 ms, a call
		// at 2,000,000 ms sees 2,800,000 above now and counts nothing, while a call at 2,800,000
		// ms counts.
		if (lastExecMs + 30 * 60 * 1000L <= nowMs) {
			putInt(OBJECT_NUMBER_OF_EXECUTIONS, getInt(OBJECT_NUMBER_OF_EXECUTIONS, 0) + 1);
			putLong(OBJECT_LAST_EXECUTION_CONSIDERED, nowMs);
		}
	}

	public boolean isRatingFinished() {
		return getInt(OBJECT_APP_RATE_FINISHED, 0) > 0;
	}
	public long getRateLastRemindMeLater() {
		long lastRateMs = getLong(OBJECT_APP_LAST_REMIND_ME_LATER, 0);
		// A reminder time more than five seconds ahead of now is treated as never set, returning
		// 0.
		if (lastRateMs > System.currentTimeMillis() + 5000) {
			lastRateMs = 0;
		}
		return lastRateMs;
	}
	public void setRatingFinished(boolean flag){
		// Stores 1 for true and 2 for false; both are above zero, so isRatingFinished returns true
		// after either call.
		int finishedValue = 2;
		if (flag) {
			finishedValue = 1;
		}

		putInt(OBJECT_APP_RATE_FINISHED, finishedValue);
	}
	public void resetRateLastRemindMeLater() {
		putLong(OBJECT_APP_LAST_REMIND_ME_LATER, System.currentTimeMillis());
	}
	public void incrementRemindMeLater() {
		int numberOfRemindMeLater = getInt(OBJECT_LAST_COUNT_OF_REMIND_ME_LATER, 0);
		numberOfRemindMeLater++;
		putInt(OBJECT_LAST_COUNT_OF_REMIND_ME_LATER, numberOfRemindMeLater);
	}
	public int getRemindMeLaterCount() {
		int numberOfRemindMeLater = getInt(OBJECT_LAST_COUNT_OF_REMIND_ME_LATER, 0);
		return numberOfRemindMeLater;
	}

	/**
	 * Increments and saves before returning, so the first call returns 1 and each call returns a
	 * new count.
	 */
	public int getNextInterstitialCount() {
		int lastShownCount = getInt(OBJECT_LAST_SHOWN_INTERSTITIAL, 0);
		lastShownCount++;
		putInt(OBJECT_LAST_SHOWN_INTERSTITIAL, lastShownCount);
		return lastShownCount;
	}

	public void toggleSoundEnabled() {
		setSoundEffectsOn(!isSoundEffectsOn());
	}

	public String getDevId() {
		String devId = getString(OBJECT_DEVID, null);
		// An id that is missing or ten characters or shorter is replaced with a newly generated
		// one and saved, so later calls return the same id.
		if (devId == null || devId.length() <= 10) {
			devId = ObjectUtil.generateRandomDeviceId();
			putString(OBJECT_DEVID, devId);
		}

		return devId;
	}

	public String readOrGenerateDeviceToken() {
		String devToken = getString("DEVICE_TOKEN", null);
		// Same regenerate-and-save rule as getDevId, with a threshold of five characters.
		if (devToken == null || devToken.length() <= 5) {
			devToken = ObjectUtil.generateRandomDeviceId();
			putString("DEVICE_TOKEN", devToken);
		}

		return devToken;
	}

	public String getGamesApiPlayerName() {
		return getString("GAMESAPI_PLAYER_NAME", null);
	}

	public String getGamesApiPlayerId() {
		return getString("GAMESAPI_PLAYER_ID", null);
	}

	public void setGamesApiPlayerInfo(String playerId, String playerName) {
		if (playerName != null) {
			// Single quotes, semicolons and double quotes become spaces before trimming.
			playerName = playerName.replace('\'', ' ').replace(';', ' ').replace('"', ' ').trim();
		}

		// A missing id, or a name left empty after cleanup, clears both. For example, a name made
		// only of a semicolon and a space trims to empty, and both keys are then saved as empty
		// strings, which the getters return instead of null.
		if (playerId == null || playerName == null || playerName.length() == 0) {
			playerId = null;
			playerName = null;
		}

		if (playerId == null) {
			putString("GAMESAPI_PLAYER_ID", "");
			putString("GAMESAPI_PLAYER_NAME", "");
		} else {
			putString("GAMESAPI_PLAYER_ID", playerId);
			putString("GAMESAPI_PLAYER_NAME", playerName);
		}
	}

	public int getSelectionPageNumber(ObjectDifficultyType diffType, ObjectLanguageType langType) {
		// The key joins prefix, difficulty name and language name with no separator, giving one
		// page number per difficulty and language pair; unset pairs read as page 0.
		return getInt(OBJECT_CURRENT_SELECTION_PAGE_NUMBER_PREFIX + diffType.name() + langType.name(), 0);
	}

	public void setSelectionPageNumber(ObjectDifficultyType diffType, ObjectLanguageType langType, int pageNum) {
    	putInt(OBJECT_CURRENT_SELECTION_PAGE_NUMBER_PREFIX + diffType.name() + langType.name(), pageNum);
	}

	public ObjectLanguageType getLastSelectedLanguage() {
		// With nothing stored, the EN name is passed to fromName.
		return ObjectLanguageType.fromName(getString(OBJECT_LAST_SELECTED_LANGUAGE, ObjectLanguageType.EN.name()));
	}

	public void setLastSelectedLanguage(ObjectLanguageType langType) {
    	putString(OBJECT_LAST_SELECTED_LANGUAGE, langType.name());
	}

	public boolean hasEverPlayedHard() {
		return getInt(OBJECT_ALREADY_PLAYED_HARD_DIFF, 0) != 0;
	}

	public void setAlreadyPlayedHard() {
		putInt(OBJECT_ALREADY_PLAYED_HARD_DIFF, 1);
	}

	public boolean hasEverPlayedInsane() {
		return getInt(OBJECT_ALREADY_PLAYED_INSANE_DIFF, 0) != 0;
	}

	public void setAlreadyPlayedInsane() {
		putInt(OBJECT_ALREADY_PLAYED_INSANE_DIFF, 1);
	}

	public void initializeDefaultLanguageIfNeeded() {
		boolean hasAlreadySetDeviceLanguage = getBoolean(OBJECT_HAS_SET_INITIAL_DEVICE_LANGUAGE, false);
		if (!hasAlreadySetDeviceLanguage) {
			// The flag is written before the device language is read, so the body runs only once.
			// A null device language falls back to EN.
			putInt(OBJECT_HAS_SET_INITIAL_DEVICE_LANGUAGE, 1);

			ObjectLanguageType deviceLanguage = objectGame.runtimeManager.getDeviceLanguage();
			if (deviceLanguage == null) {
				deviceLanguage = ObjectLanguageType.EN;
			}
			setLastSelectedLanguage(deviceLanguage);
		}
	}

	public void setSettingOn(boolean isOn, ObjectSettingType setting) {
		putInt(OBJECT_SETTING + setting.name(), isOn ? 1 : 0);
	}

	public boolean isSettingOn(ObjectSettingType setting) {
		// An unset setting uses the enum's defaultVal; only a value above zero counts as on.
		return getInt(OBJECT_SETTING + setting.name(), setting.defaultVal) > 0;
	}

	public int getElementsVersionNumber() {
		return getInt(OBJECT_ELEMENTS_VERSION, 1);
	}

	public void setElementsVersionNumber(int versionNum) {
		putInt(OBJECT_ELEMENTS_VERSION, versionNum);
	}

	public boolean hasEverCheckedForContinueMatch() {
		return getInt(OBJECT_FIND_ALL_OBJECTS_FIRST_CHECK, 0) != 0;
	}

	public void setAlreadyCheckedForContinueMatch() {
		putInt(OBJECT_FIND_ALL_OBJECTS_FIRST_CHECK, 1);
	}

	public int getStarsCount() {
		return getInt(OBJECT_STARS_COUNT, 0);
	}

	public void setNewStarCount(int newStarCount) {
		// Negative counts are clamped to zero before saving.
		putInt(OBJECT_STARS_COUNT, newStarCount < 0 ? 0 : newStarCount);
	}

	public boolean isFirstMatchOfDay() {
		boolean isFirst = true;
		// "000" marks that no match date was ever saved, which counts as the first match of the
		// day.
		String dateStr = getString(OBJECT_LAST_GAME_DATE, "000");
		if (!dateStr.equals("000")) {
			Date dateNow = new Date();
			// Both this method and setLastMatchDate format as yyyyMMdd in the default time zone,
			// so comparing the strings compares calendar days.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String dateNowStr = dateFormat.format(dateNow);
			if (dateStr.equals(dateNowStr)) {
				isFirst = false;
			}
		}

		return isFirst;
	}

	public void setLastMatchDate(Date date) {
		SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd");
		String dateStr =  dateFormat.format(date);
		putString(OBJECT_LAST_GAME_DATE, dateStr);
	}

	public boolean hasEverShowedTheMessage(ObjectFirstTimeMsgType msg) {
		// The key is the prefix plus the message enum name, so each message type is tracked
		// separately.
		return getInt(OBJECT_FIRST_TIME_MSG + msg.name(), 0) != 0;
	}

	public void setMessageAsShowed(ObjectFirstTimeMsgType msg) {
		putInt(OBJECT_FIRST_TIME_MSG + msg.name(), 1);
	}
}
