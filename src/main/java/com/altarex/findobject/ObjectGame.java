/*
 * Acts as the central libGDX Game. Its constructor registers itself as the static instance, hands
 * itself to the platform runtime manager and builds every manager with a reference back to it, so
 * managers and screens reach one another through this object. create() turns on back and menu key
 * catching, prepares the key handler and opens the splash screen. setCurrentScreen then swaps
 * screens by building the new one, disposing the old one and passing the new one to libGDX.
 * render() draws the current screen, ticks the ads manager and maps ESC to back, and back, menu,
 * purchase, toast and match-end events go to the current screen cast to ObjectBaseScreen.
 */
package com.altarex.findobject;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.altarex.findobject.manager.ObjectAdsManager;
import com.altarex.findobject.manager.ObjectApiManager;
import com.altarex.findobject.manager.ObjectDatabaseManager;
import com.altarex.findobject.manager.ObjectElementManager;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.manager.ObjectInterMatchManager;
import com.altarex.findobject.manager.ObjectIntraMatchManager;
import com.altarex.findobject.manager.ObjectPrefsManager;
import com.altarex.findobject.manager.ObjectSoundManager;
import com.altarex.findobject.manager.ObjectStarManager;
import com.altarex.findobject.manager.ObjectTextureManager;
import com.altarex.findobject.manager.ObjectTranslationManager;
import com.altarex.findobject.model.entity.ObjectCurrentMatch;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectScreenType;
import com.altarex.findobject.screen.ObjectBaseScreen;
import com.altarex.findobject.screen.ObjectScreenMainMenu;
import com.altarex.findobject.screen.ObjectScreenMatch;
import com.altarex.findobject.screen.ObjectScreenSelectBoard;
import com.altarex.findobject.screen.ObjectScreenSettings;
import com.altarex.findobject.screen.ObjectScreenShop;
import com.altarex.findobject.screen.ObjectScreenSplash;

/**
 * Main class of the game. Here will reside all the code adjusted to the libGDX model. If you are using another
 * libraries, like gamesvc, iap, etc, they would be platform specific, and so, you must create an interface for them, and make
 * the libGDX code agnostic 
 */
public class ObjectGame extends Game {

    //Singular instance of this single class, as only one game/activity runs concurrently
    private static ObjectGame _INSTANCE = null;
	
	public final ObjectRuntimeManager runtimeManager;
	public final ObjectTextureManager texManager;
	public final ObjectInterMatchManager interMatchManager;
	public final ObjectIntraMatchManager intraMatchManager;
	public final ObjectDatabaseManager databaseManager;
	public final ObjectAdsManager adsManager;
	public final ObjectPrefsManager prefsManager;
	public final ObjectApiManager apiManager;
	public final ObjectSoundManager soundManager;
	public final ObjectTranslationManager translationManager;
	public final ObjectStarManager starManager;
	public final ObjectElementManager elementManager;

    /**
     * Selection state lives here across screen changes, because each setCurrentScreen call builds
     * a fresh screen object.
     */
    public ObjectDifficultyType selectedDiffType = null;
	public ObjectLanguageType selectedLangType = null;
    public int selectedBoardPageNumber = 0;
    public int selectedModeCountOfBoards = 0;
    public int selectedModeMaxPageNumber = 0;

    public long lastPressedRemoveAdsMs = 0;
    
    /**
     * Set by startMatchEndAnimation from the current match's board id.
     */
    public int matchEndedAnimationPendingBoardSeqNum = 0;

	/**
	 * Set by the Android activity on each resume, in epoch milliseconds.
	 */
	public long lastResumedAppMs = 0;

	public ObjectScreenType howToPlayPreviousScreen = null;

    public InputProcessor backKeyHandler;
    /**
     * Time of the last ESC handled in render. It starts at 0, so the first press is accepted at
     * once.
     */
    private long lastEscPressedMs;

    /**
     * Read by the Android activity on pause to decide whether to save. startMatchEndAnimation
     * needs it to be non-null.
     */
    public ObjectCurrentMatch currentMatch;

	
	public ObjectGame(ObjectRuntimeManager runtimeManager) {
		super();
        // Set before anything else, so code run from the manager constructors can already use
        // getInstance().
        _INSTANCE = this;

        this.runtimeManager = runtimeManager;
        // The runtime gets the game before any manager is built.
        runtimeManager.setObjectGame(this);

		this.texManager = new ObjectTextureManager(this);

		this.interMatchManager = new ObjectInterMatchManager(this);
		this.intraMatchManager = new ObjectIntraMatchManager(this);
		this.databaseManager = new ObjectDatabaseManager(this);
		this.adsManager = new ObjectAdsManager(this);
		this.prefsManager = new ObjectPrefsManager(this);
		this.apiManager = new ObjectApiManager(this);
		this.soundManager = new ObjectSoundManager(this);
		this.translationManager = new ObjectTranslationManager(this);
		this.starManager = new ObjectStarManager(this);
		this.elementManager = new ObjectElementManager(this);
	}

    public static ObjectGame getInstance() {
        return _INSTANCE;
    }

	@Override
	public void create() {
        // Catching the back and menu keys keeps the system from acting on them, so the handler
        // below decides what they do.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        backKeyHandler = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // BACK and MENU always report handled, whatever the screen returns. Other keys
                // fall through to InputAdapter, which returns false.
                boolean implemented = true;
                if (keycode == Keys.BACK) {
                    ObjectGame.this.onBackPressed();
                } else if (keycode == Keys.MENU) {
                    ObjectGame.this.onMenuKeyPressed();
                } else {
                    implemented = super.keyDown(keycode);
                }
                return implemented;
            }
        };

        setCurrentScreen(ObjectScreenType.SPLASH);
	}
	
	public void setCurrentScreen(ObjectScreenType newScreenType) {
        ObjectBaseScreen newScreenElem = null;
        switch (newScreenType) {
            case SPLASH: newScreenElem = new ObjectScreenSplash(this); break;
            case MAIN_MENU: newScreenElem = new ObjectScreenMainMenu(this); break;
            case SELECT_BOARD: newScreenElem = new ObjectScreenSelectBoard(this); break;
            case MATCH: newScreenElem = new ObjectScreenMatch(this); break;
            case SETTINGS: newScreenElem = new ObjectScreenSettings(this); break;
            case SHOP: newScreenElem = new ObjectScreenShop(this); break;
            default: break;
        }
        // The new screen is built before the old one is disposed, so the old screen's fonts and
        // other resources are freed just before libGDX switches screens.
        disposeCurrentScreenIfApplicable();
		setScreen(newScreenElem);
	}

    private void disposeCurrentScreenIfApplicable() {
        //dispose current screen if applicable (to dispose all involved elements like fonts)
        Screen currentScreen = getScreen();
        if(currentScreen != null) {
            currentScreen.dispose();
        }
    }

	@Override
	public void render() {
		// Renders the current screen before the ads tick and the ESC check.
		super.render();

		adsManager.tickUpdates();

        //ESC acts as back (e.g. on desktop), at most once every 300 ms
        if (lastEscPressedMs + 300 < System.currentTimeMillis() && Gdx.input.isKeyPressed(Keys.ESCAPE)) {
            // Example: a press handled at 1000 ms sets this to 1000, so a held ESC fires again
            // only once the clock passes 1300 ms.
            lastEscPressedMs = System.currentTimeMillis();
            this.onBackPressed();
        }

	}

	public boolean hasInternetConnection() {
        return runtimeManager.hasInternetConnection();
	}

    //back pressed on any platform (mobiles, desktop)
    public boolean onBackPressed() {

        // Returns false when no screen is set; otherwise returns whatever the current screen's
        // onBackPressed returns.
        Screen currentScreenLibgdx = this.getScreen();
        if(currentScreenLibgdx == null) return false;

        final ObjectBaseScreen currentScreenObj = (ObjectBaseScreen) currentScreenLibgdx;
        return currentScreenObj.onBackPressed();
    }

    public boolean onMenuKeyPressed() {
        Screen currentScreenLibgdx = this.getScreen();
        if(currentScreenLibgdx == null) return false;

        final ObjectBaseScreen currentScreenObj = (ObjectBaseScreen) currentScreenLibgdx;
        return currentScreenObj.onMenuKeyPressed();
    }
	
	public void onIapPurchaseUpdated() {
		// The ads manager hears of the change first, then the current screen, if one is set.
		adsManager.onIapPurchaseChanged();
		Screen currentScreenLibgdx = this.getScreen();
		if(currentScreenLibgdx != null) {
			ObjectBaseScreen currentScreenObj = (ObjectBaseScreen) currentScreenLibgdx;
			currentScreenObj.onIapPurchaseUpdated();
		}
	}
	
	/**
	 * A fixed logical size of 480 wide by 800 tall, matching the outer camera size and independent
	 * of the device's real pixels.
	 */
	public float getScreenHeight() {
		return 800.0f;
	}

	public float getScreenWidth() {
		return 480.0f;
	}

	public int getOuterCameraWidth() {
		return 480;
	}

	public int getOuterCameraHeight() {
		return 800;
	}

	public void showToast(String toastText) {
		// Null or empty text shows nothing. Any exception from the cast or the screen, such as no
		// screen being set, is logged with the text and reported to Firebase instead of being
		// thrown.
		if(toastText == null || toastText.length() == 0) return;
		try {
			ObjectBaseScreen currentScreen = (ObjectBaseScreen) this.getScreen();
			currentScreen.showToast(toastText);
		} catch(Exception ex) {
			String additionalInfo = "Toast: " + toastText;
			ObjectErrorManager.logHandledException("TOAST_EXCEPT", additionalInfo, ex);
            runtimeManager.reportFirebaseError("TOAST_EXCEPT", ex);
		}
	}

	public void startMatchEndAnimation(int boardSeqNum) {
		// Reads the board id from currentMatch, so a match must be set. The finish check runs only
		// while the match screen is showing.
		matchEndedAnimationPendingBoardSeqNum = currentMatch.boardRawData.boardId;
		ObjectBaseScreen currentScreen = (ObjectBaseScreen) this.getScreen();
		if(currentScreen != null && currentScreen.screenType == ObjectScreenType.MATCH) {
			ObjectScreenMatch screenMatch = (ObjectScreenMatch) currentScreen;
			screenMatch.checkMatchFinish();
		}
	}

	public void launchBrowserWithUrl(String desiredUrl) {
		// Delegates to libGDX's net module, which opens the URI on the platform.
		Gdx.net.openURI(desiredUrl);
	}
}
