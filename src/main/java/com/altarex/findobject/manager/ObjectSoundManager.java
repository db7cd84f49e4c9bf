/*
 * Plays the game's sound effects through libGDX. Five interface sounds are loaded by
 * initializeSounds, while sounds tied to element ids are loaded lazily into per-element arrays
 * whose length is the number of variants. An element id maps to an array, the array maps by
 * identity to a file base name, and the files load as name_1.mp3 up to name_n.mp3 under sfx. Every
 * play is gated by an enabled flag read once from the prefs manager and re-read after that manager
 * clears isSoundPrefRead, and the actual play is posted with Gdx.app.postRunnable.
 */
package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.altarex.findobject.ObjectGame;

import java.util.Random;

public class ObjectSoundManager {
	/**
	 * Seeded with the current time; used only to pick among an element's variants.
	 */
	private final Random rand = new Random(System.currentTimeMillis());

	public boolean isSoundEnabled = false;
	/**
	 * False means isSoundEnabled is stale and must be re-read from prefs before the next play.
	 */
	public boolean isSoundPrefRead = false;

	private Sound soundClickButton;
	private Sound soundClickIcon;
	private Sound soundClickWrongIcon;
	private Sound soundWinGame;
	private Sound soundSelectLang;

	// Element sounds, loaded lazily; array length is the number of variants per element
	private final Sound[] soundChicken = new Sound[5];
	private final Sound[] soundCat = new Sound[2];
	private final Sound[] soundCow = new Sound[1];
	private final Sound[] soundDog = new Sound[1];
	private final Sound[] soundElephant = new Sound[1];
	private final Sound[] soundLion = new Sound[1];
	private final Sound[] soundFrog = new Sound[2];
	private final Sound[] soundBike = new Sound[1];
	private final Sound[] soundHelicopter = new Sound[1];
	private final Sound[] soundKeyboard = new Sound[1];
	private final Sound[] soundPig = new Sound[1];
	private final Sound[] soundSax = new Sound[1];
	private final Sound[] soundTrumpet = new Sound[1];
	private final Sound[] soundBell = new Sound[1];
	private final Sound[] soundOwl = new Sound[1];
	private final Sound[] soundSheep = new Sound[2];
	private final Sound[] soundAlarm = new Sound[1];
	private final Sound[] soundAmbulance = new Sound[1];
	private final Sound[] soundXylophone = new Sound[1];
	private final Sound[] soundHarp = new Sound[1];

	private final ObjectGame objectGame;

	public ObjectSoundManager(ObjectGame objectGame) {
		this.objectGame = objectGame;
	}

	/**
	 * Must run before the button, icon, win, language and wrong-click sounds are played; until
	 * then those fields are null, and with sound on, playing one only logs a message.
	 */
	public void initializeSounds() {
		soundClickButton = Gdx.audio.newSound(Gdx.files.internal("sfx/button_press.mp3"));
		soundClickIcon = Gdx.audio.newSound(Gdx.files.internal("sfx/click_icon.mp3"));
		soundWinGame = Gdx.audio.newSound(Gdx.files.internal("sfx/ohhh.mp3"));
		soundSelectLang = Gdx.audio.newSound(Gdx.files.internal("sfx/select_lang.mp3"));
		soundClickWrongIcon = Gdx.audio.newSound(Gdx.files.internal("sfx/click_wrong.mp3"));
	}

	public void playObjectRandomSoundByElemId(int id) {
		Sound[] refSoundArray = getSoundArrayByElementId(id);

		if (refSoundArray != null) {
			loadSoundIfNeeded(refSoundArray);

			// Picks uniformly among variants; for example, the two-entry cat array yields index 0
			// or 1. A slot still null after loading is skipped.
			int randomSoundIndex = rand.nextInt(refSoundArray.length);
			if (refSoundArray[randomSoundIndex] != null) {
				playSound(refSoundArray[randomSoundIndex]);
			}
		}
	}

	private Sound[] getSoundArrayByElementId(int id) {
		// Ids not listed return null, and callers then do nothing.
		return id == 37 ? soundChicken :
				id == 13 ? soundCat :
						id == 40 ? soundCow :
								id == 1 ? soundDog :
										id == 96 ? soundElephant :
												id == 95 ? soundLion :
														id == 24 ? soundFrog :
																id == 2 ? soundBike :
																		id == 100 ? soundHelicopter :
																				id == 112 ? soundKeyboard :
																						id == 68 ? soundPig :
																								id == 111 ? soundSax :
																										id == 109 ? soundTrumpet :
																												id == 119 ? soundBell :
																														id == 131 ? soundOwl :
																																id == 133 ? soundSheep :
																																		id == 171 ? soundAlarm :
																																				id == 188 ? soundAmbulance :
																																						id == 195 ? soundXylophone :
																																								id == 196 ? soundHarp :
																																										null;
	}

	/**
	 * Loads an element's sounds without playing them; unknown ids are ignored.
	 */
	public void loadSoundIfNeededByElementId(int id) {
		Sound[] refSoundArray = getSoundArrayByElementId(id);
		if (refSoundArray != null) {
			loadSoundIfNeeded(refSoundArray);
		}
	}

	private void loadSoundIfNeeded(Sound[] refSoundArray) {
		// Only slot 0 is checked as the loaded marker, because a load fills every slot of the
		// array at once.
		if (refSoundArray[0] == null) {
			String soundFilename = getSoundFilenameFromArray(refSoundArray);
			if (soundFilename == null) {
				Gdx.app.log(getClass().getName(), "loadSoundIfNeeded: ERROR - sound array not found!");
			} else {
				for (int i=0; i< refSoundArray.length; i++) {
					// For the cat array this loads sfx/cat_1.mp3 and sfx/cat_2.mp3.
					refSoundArray[i] = Gdx.audio.newSound(Gdx.files.internal("sfx/" + soundFilename + "_" + (i + 1) + ".mp3"));
				}
			}
		}
	}

	private String getSoundFilenameFromArray(Sound[] refSoundArray) {
		// Compares by reference, so only the manager's own array fields are recognised; any other
		// array gets null and loadSoundIfNeeded logs an error.
		return  refSoundArray ==  soundBike ? "bike" :
				refSoundArray ==  soundChicken ? "chicken" :
						refSoundArray ==  soundCat ? "cat" :
								refSoundArray ==  soundCow ? "cow" :
										refSoundArray ==  soundDog ? "dog" :
												refSoundArray ==  soundElephant ? "elephant" :
														refSoundArray ==  soundFrog ? "frog" :
																refSoundArray ==  soundLion ? "lion" :
																		refSoundArray ==  soundHelicopter ? "helicopter" :
																				refSoundArray ==  soundKeyboard ? "keyboard" :
																						refSoundArray ==  soundPig ? "pig" :
																								refSoundArray ==  soundSax ? "sax" :
																										refSoundArray ==  soundTrumpet ? "trumpet" :
																												refSoundArray ==  soundBell ? "bell" :
																														refSoundArray ==  soundOwl ? "owl" :
																																refSoundArray ==  soundSheep ? "sheep" :
																																		refSoundArray ==  soundAlarm ? "alarm" :
																																				refSoundArray ==  soundAmbulance ? "ambulance" :
																																						refSoundArray ==  soundXylophone ? "xylophone" :
																																								refSoundArray ==  soundHarp ? "harp" :
																																										null;
	}

	public void playButtonSound() {
		playSound(soundClickButton);
	}

	public void playClickIconSound() {
		playSound(soundClickIcon);
	}

	public void playWinGameSound() {
		playSound(soundWinGame);
	}

	public void playSelectLangSound() {
		playSound(soundSelectLang);
	}

	public void playClickWrongIconSound() {
		playSound(soundClickWrongIcon);
	}

	public void playSound(Sound soundObj) {
		// The flag is checked here and again in playSoundWithVolume, so calling
		// playSoundWithVolume directly is still gated by the preference.
		readSoundPrefIfNeeded();
		if (isSoundEnabled) {
			playSoundWithVolume(soundObj, 1);
		}
	}

	public void playSoundWithVolume(final Sound soundObj, final float volume) {
		if (soundObj == null) {
			Gdx.app.log(getClass().getName(), "playSoundWithVolume: Sound null??");
		} else {
			readSoundPrefIfNeeded();

			if (isSoundEnabled) {
				// Playback is deferred to the next run of the application's runnable queue rather
				// than happening inside this call.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						soundObj.play(volume);
					}
				});
			}
		}
	}

	private void readSoundPrefIfNeeded() {
		if (!isSoundPrefRead) {
			isSoundEnabled = objectGame.prefsManager.isSoundEffectsOn();
			isSoundPrefRead = true;
		}
	}
}
