/*
 * Loads libGDX texture atlases and bitmap fonts and exposes their regions as public fields for the
 * game's screens to draw. The common atlases and the three fonts are built by initializeTextures.
 * The main menu, selection board, match element and match HUD atlases are loaded on demand and
 * released by their dispose methods. For each on-demand atlas a null atlas field means "not
 * loaded", so repeated load or dispose calls return early. getLanguageTexture picks among main
 * menu regions and match HUD flags, so the matching load call must run before it.
 */
package com.altarex.findobject.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.entity.ObjectMatchElementTextures;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.model.type.ObjectTranslatableTextureType;
import com.altarex.findobject.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class ObjectTextureManager {

    private final ObjectGame objectGame;

    /**
     * Only keeps the game reference; no texture is loaded until initializeTextures or one of the
     * load methods runs, so every region field starts out null.
     */
    public ObjectTextureManager(ObjectGame objectGame) {
        this.objectGame = objectGame;
    }

    /**
     * Has no already-loaded check, unlike the on-demand loaders, so each call builds new atlas and
     * font objects and overwrites the fields.
     */
    public void initializeTextures() {
        loadCommonTextures();
        loadFontTextures();
    }

    /**
     * Each helper has its own null-atlas guard, so a second call only loads whichever of the two
     * atlases is not loaded yet.
     */
    public void loadMatchTextures() {
        loadMatchElementsTextures();
        loadMatchHudTextures();
    }

    /**
     * Both helpers return at once when their atlas field is null, so calling this before any match
     * load, or twice in a row, does nothing.
     */
    public void disposeMatchTexturesIfApplicable() {
        disposeMatchElementsTextures();
        disposeMatchHudTextures();
    }

    /**
     * Element number k sits at index k - 1 because the loader appends elements 1 to 251 in order
     * to a list that is empty at that point. Each entry holds every region whose name starts with
     * that element's prefix.
     */
    public List<ObjectMatchElementTextures> elementTexturesList = new ArrayList<ObjectMatchElementTextures>();
    /**
     * Doubles as the loaded flag for the element textures; set by loadMatchElementsTextures and
     * reset to null by disposeMatchElementsTextures.
     */
    private TextureAtlas matchElementsTexAtlas;
    private void loadMatchElementsTextures() {
        // Without this return a second load would append another 251 entries, and element k would
        // no longer be at index k - 1.
        if (matchElementsTexAtlas != null) {
            return;
        }

        //load atlas
        matchElementsTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchElements.atlas"));
        // An atlas can span several page textures, so every page gets linear min and mag filtering
        // for smooth scaling.
        for (Texture tex : matchElementsTexAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        //add textures to array lists
        for (int elemId = 1; elemId <= 251; elemId++) {
            // The prefix is "elem", then elemId as formatted by
            // ObjectUtil.getNumberWithLeadingZeros with a width argument of 3, then "v". Every
            // region whose name starts with that text belongs to the element.
            final String regionPrefix = "elem" + ObjectUtil.getNumberWithLeadingZeros(3, elemId)  + "v";

            // Each call scans every region in the atlas, so the loop makes 251 full passes over
            // the region list.
            final ObjectMatchElementTextures elemTex = findRegionsByPrefix(matchElementsTexAtlas, regionPrefix);
            // Added even when no region matched, in which case the entry wraps an empty list, so
            // list indexes stay aligned with element ids.
            elementTexturesList.add(elemTex);

        }

        // findRegion returns null when no region has this name. The region comes from the element
        // atlas, so it is only usable while that atlas is loaded.
        challengeSquirrel = matchElementsTexAtlas.findRegion("challengesquirrel");
    }

    private void disposeMatchElementsTextures() {
        if (matchElementsTexAtlas == null) {
            return;
        }

        // Disposing the atlas disposes its page textures, so every region taken from it, the
        // copies in elementTexturesList included, now refers to a freed texture.
        matchElementsTexAtlas.dispose();
        matchElementsTexAtlas = null;
        // Emptying the list lets the next load append from index 0 again and keep the k - 1
        // mapping.
        elementTexturesList.clear();
    }

    /**
     * Returns a wrapper around copies of every region in texAtlas whose name starts with
     * prefixString, in atlas order. For example, with prefix "elemXv", regions "elemXv1" and
     * "elemXv2" both match.
     */
    private ObjectMatchElementTextures findRegionsByPrefix(final TextureAtlas texAtlas, String prefixString) {
        final List<TextureAtlas.AtlasRegion> elementList = new ArrayList<TextureAtlas.AtlasRegion>();

        // The region count is read once; the atlas does not change during the scan.
        final int n = texAtlas.getRegions().size;
        for (int i = 0; i < n; i++) {
            final TextureAtlas.AtlasRegion region = texAtlas.getRegions().get(i);
            // startsWith is case-sensitive and matches the whole region name from its first
            // character.
            if (region.name.startsWith(prefixString)) {
                // The AtlasRegion copy constructor makes a separate region object on the same
                // texture and coordinates, so changes to a copy's own fields do not alter the
                // atlas's region.
                final TextureAtlas.AtlasRegion newElement = new TextureAtlas.AtlasRegion(region);
                elementList.add(newElement);
            }
        }

        // If nothing matched, the wrapper gets an empty list rather than null.
        return new ObjectMatchElementTextures(elementList);
    }


    /**
     * Set only by loadFontTextures; these fonts stay null until initializeTextures has run.
     */
    public BitmapFont fontRoboto;
    public BitmapFont fontHauraBig;
    public BitmapFont fontHauraSmall;
    private void loadFontTextures() {
        //create font bitmaps
        fontRoboto = new BitmapFont(Gdx.files.internal("font/font_roboto.fnt"), Gdx.files.internal("font/font_roboto.png"), false);
        fontHauraBig = new BitmapFont(Gdx.files.internal("font/font_haura_big.fnt"), Gdx.files.internal("font/font_haura_big.png"), false);
        fontHauraSmall = new BitmapFont(Gdx.files.internal("font/font_haura_small.fnt"), Gdx.files.internal("font/font_haura_small.png"), false);

        //set textures filter
        fontRoboto.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontHauraBig.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontHauraSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //fix glyph artifacts around the edges
        fixFontGlyphsForArtifacts(fontRoboto);
        fixFontGlyphsForArtifacts(fontHauraBig);
        fixFontGlyphsForArtifacts(fontHauraSmall);
    }

    /**
     * Pulls each glyph's right and bottom texture coordinates slightly inward, so that linear
     * filtering does not sample pixels from the neighbouring glyph packed next to it in the font
     * image.
     */
    private void fixFontGlyphsForArtifacts(final BitmapFont fontToFix) {
        // Glyphs are stored in pages indexed by character code. Pages with no defined characters
        // are null, and so are the slots for undefined characters inside a page, hence the two
        // null checks.
        for (BitmapFont.Glyph[] glyphPage : fontToFix.getData().glyphs) {
            if (glyphPage == null) {
                continue;
            }

            for (BitmapFont.Glyph g : glyphPage) {
                if (g == null) {
                    continue;
                }

                // u2 and v2 are normalized 0 to 1 texture coordinates. On a 512-pixel-wide
                // texture, 0.001 is about 0.5 pixel, so the sampled rectangle loses roughly half a
                // texel on its right and bottom edges.
                g.u2 -= 0.001f;
                g.v2 -= 0.001f;
            }
        }
    }





    //**************************************************
    //**************************************************
    //CACHED COMMON TEXTURES (always loaded - linear - greenbtn...)
    //**************************************************
    //**************************************************
    private TextureAtlas commonTexAtlas;
    /**
     * Kept apart from commonTexAtlas so that its textures skip the linear filter loop.
     */
    private TextureAtlas commonNotLinearTexAtlas;
    /**
     * These common fields are set by loadCommonTextures. Each findRegion result is null if the
     * atlas has no region with that name.
     */
    public TextureAtlas.AtlasRegion commonDialogBkg;
    public TextureAtlas.AtlasRegion commonStar;
    public TextureAtlas.AtlasRegion commonToastMsg;
    public TextureAtlas.AtlasRegion commonLogo;
    public TextureAtlas.AtlasRegion commonMountainBkg;
    public TextureAtlas.AtlasRegion commonDarkBkg;
    public TextureAtlas.AtlasRegion commonToastSquirrel;
    public TextureAtlas.AtlasRegion commonHeaderTextBkg;
    public TextureAtlas.AtlasRegion commonSmallStar;
    /**
     * Array fields come from findRegions, which gathers every region sharing one name, ordered by
     * region index; callers pick one by position.
     */
    public Array<TextureAtlas.AtlasRegion> commonBtnNextPage;
    public Array<TextureAtlas.AtlasRegion> commonBtnPrevPage;
    public Array<TextureAtlas.AtlasRegion> commonCheckBox;
    public Array<TextureAtlas.AtlasRegion> commonGreenBtn;
    public Array<TextureAtlas.AtlasRegion> commonRedBtn;

    private void loadCommonTextures() {
        // The common atlas has no loaded guard; initializeTextures is its only caller here.
        commonTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/common.atlas"));
        for (Texture tex : commonTexAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


        commonDialogBkg = commonTexAtlas.findRegion("commondialogbkg");
        commonStar = commonTexAtlas.findRegion("commonvictorybigstar");
        commonToastMsg = commonTexAtlas.findRegion("commontoastmsg");
        commonLogo = commonTexAtlas.findRegion("commonlogo");
        commonMountainBkg = commonTexAtlas.findRegion("commonmoutainsbkg");

        // findRegions returns an empty Array, not null, when no region has the name, so a later
        // get on it throws.
        commonBtnNextPage = commonTexAtlas.findRegions("commonbtnnext");
        commonBtnPrevPage = commonTexAtlas.findRegions("commonbtnprev");
        commonToastSquirrel = commonTexAtlas.findRegion("commontoastsquirrel");
        commonCheckBox = commonTexAtlas.findRegions("btncheckbox");
        commonGreenBtn = commonTexAtlas.findRegions("commongreenbtn");
        commonRedBtn = commonTexAtlas.findRegions("commonredbtn");
        commonHeaderTextBkg = commonTexAtlas.findRegion("commonheadertextbkg");
        commonSmallStar = commonTexAtlas.findRegion("commonsmallstar");

        // The not-linear atlas is loaded as the last step of the common load, so both atlases are
        // ready once initializeTextures returns.
        loadCommonNotLinearTextures();
    }

    private void loadCommonNotLinearTextures() {
        // No filter loop runs here, so these textures keep whatever filter the atlas file itself
        // specifies.
        commonNotLinearTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/commonnotlinear.atlas"));

        commonDarkBkg = commonNotLinearTexAtlas.findRegion("commonbkgdark");


    }








    //**************************************************
    //**************************************************
    //MATCH HUD TEXTURES
    //**************************************************
    //**************************************************
    private TextureAtlas matchHudTexAtlas;

    /**
     * Match HUD fields are null until loadMatchTextures runs and are set back to null by
     * disposeMatchTexturesIfApplicable.
     */
    public TextureAtlas.AtlasRegion matchTopBkg;
    public TextureAtlas.AtlasRegion matchTopTimeBkg;
    public TextureAtlas.AtlasRegion matchEnglishFlag;
    public TextureAtlas.AtlasRegion matchPortugueseFlag;
    public TextureAtlas.AtlasRegion matchSpanishFlag;
    public TextureAtlas.AtlasRegion matchGermanFlag;
    public TextureAtlas.AtlasRegion matchFrenchFlag;
    public TextureAtlas.AtlasRegion matchTopObjectNameCenterBkg;
    public TextureAtlas.AtlasRegion matchTopObjectNameRightBkg;
    public TextureAtlas.AtlasRegion matchTopObjectNameLeftBkg;
    public Array<TextureAtlas.AtlasRegion> matchBtnReturn;
    public TextureAtlas.AtlasRegion matchWorldBkg;
    public TextureAtlas.AtlasRegion matchBannerBkg;
    public TextureAtlas.AtlasRegion matchBannerWavesBkg;
    public TextureAtlas.AtlasRegion matchVictoryLightBkg;
    public TextureAtlas.AtlasRegion matchVictorySquirrel;
    public TextureAtlas.AtlasRegion matchEndPanelBkg;
    public TextureAtlas.AtlasRegion matchChallengeFlag;

    private void loadMatchHudTextures() {
        // Repeat loads return here, so regions already handed to screens stay the same objects.
        if (matchHudTexAtlas != null) {
            return;
        }

        // Loaded and filtered in the same way as the element atlas: every page gets linear min and
        // mag filtering.
        matchHudTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchHud.atlas"));
        for (Texture tex : matchHudTexAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


        matchTopBkg = matchHudTexAtlas.findRegion("matchtopbkg");
        // The language flags are also served by getLanguageTexture for COUNTRY_FLAG, which returns
        // null for them while this atlas is not loaded.
        matchEnglishFlag = matchHudTexAtlas.findRegion("matchflagen");
        matchPortugueseFlag = matchHudTexAtlas.findRegion("matchflagbr");
        matchSpanishFlag = matchHudTexAtlas.findRegion("matchflages");
        matchGermanFlag = matchHudTexAtlas.findRegion("matchflagge");
        matchFrenchFlag = matchHudTexAtlas.findRegion("matchflagfr");
        matchBtnReturn = matchHudTexAtlas.findRegions("matchbtnreturn");
        matchTopObjectNameCenterBkg = matchHudTexAtlas.findRegion("matchtopobjectnamecenter");
        matchTopObjectNameRightBkg = matchHudTexAtlas.findRegion("matchtopobjectnameright");
        matchTopObjectNameLeftBkg = matchHudTexAtlas.findRegion("matchtopobjectnameleft");
        matchTopTimeBkg = matchHudTexAtlas.findRegion("matchtoptime");
        matchWorldBkg = matchHudTexAtlas.findRegion("bkgroundlight");
        matchBannerBkg = matchHudTexAtlas.findRegion("bkgbottombannerwhiterect");
        matchBannerWavesBkg = matchHudTexAtlas.findRegion("bkgbottombannerwaves");
        matchVictoryLightBkg = matchHudTexAtlas.findRegion("bkgvictorylight");
        matchVictorySquirrel = matchHudTexAtlas.findRegion("victorysquirrel");
        matchEndPanelBkg = matchHudTexAtlas.findRegion("matchendpanelbkg");
        matchChallengeFlag = matchHudTexAtlas.findRegion("matchchallengeflag");
    }

    /**
     * Assigned by loadMatchElementsTextures from the element atlas rather than from the HUD atlas
     * below.
     */
    public TextureAtlas.AtlasRegion challengeSquirrel;


    private void disposeMatchHudTextures() {
        if (matchHudTexAtlas == null) {
            return;
        }

        // Once the atlas is disposed its textures are freed, and the nulled fields below stop
        // screens from reaching them through this manager.
        matchHudTexAtlas.dispose();
        matchHudTexAtlas = null;

        // With these fields null, getLanguageTexture returns null for COUNTRY_FLAG until the HUD
        // atlas is loaded again.
        matchTopBkg = null;
        matchEnglishFlag = null;
        matchPortugueseFlag = null;
        matchSpanishFlag = null;
        matchGermanFlag = null;
        matchFrenchFlag = null;
        matchBtnReturn = null;
        matchTopObjectNameCenterBkg = null;
        matchTopObjectNameRightBkg = null;
        matchTopObjectNameLeftBkg = null;
        matchTopTimeBkg = null;

        matchWorldBkg = null;
        matchBannerBkg = null;
        matchBannerWavesBkg = null;
        matchVictoryLightBkg = null;
        matchVictorySquirrel = null;
        matchEndPanelBkg = null;
        matchChallengeFlag = null;
    }




    //**************************************************
    //**************************************************
    //MAIN MENU TEXTURES
    //**************************************************
    //**************************************************
    private TextureAtlas mainMenuTexAtlas;
    /**
     * Four difficulty button sets per language, filled from names prefixed en_, pt_, es_, fr_ and
     * ge_. The ge_ set is the one getLanguageTexture serves for ObjectLanguageType.DE.
     */
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnEasyEn;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnMediumEn;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnHardEn;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnInsaneEn;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnEasyPt;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnMediumPt;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnHardPt;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnInsanePt;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnEasyEs;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnMediumEs;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnHardEs;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnInsaneEs;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnEasyFr;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnMediumFr;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnHardFr;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnInsaneFr;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnEasyGe;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnMediumGe;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnHardGe;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnInsaneGe;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnRemoveAds;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnSettings;
    public Array<TextureAtlas.AtlasRegion> mainMenuBtnShop;
    public TextureAtlas.AtlasRegion mainMenuSquirrel;
    public TextureAtlas.AtlasRegion mainMenuSquirrelTxtEn;
    public TextureAtlas.AtlasRegion mainMenuSquirrelTxtPt;
    public TextureAtlas.AtlasRegion mainMenuSquirrelTxtFr;
    public TextureAtlas.AtlasRegion mainMenuSquirrelTxtEs;
    public TextureAtlas.AtlasRegion mainMenuSquirrelTxtGe;


    /**
     * Chooses a region by language and texture type. The difficulty types index into that
     * language's button Array with idx. COUNTRY_FLAG and SQUIRREL_PRACTICE_TEXT return a single
     * region and ignore idx.
     */
    public TextureAtlas.AtlasRegion getLanguageTexture(final ObjectLanguageType lang, final ObjectTranslatableTextureType textType, final int idx) {
        // Each language has its own if block. A type not handled inside a block reaches default
        // and falls through to the later checks, which cannot match, and ends at the log below.
        if (lang == ObjectLanguageType.EN) {
            switch (textType) {
                // Array.get throws IndexOutOfBoundsException when idx is at or past the number of
                // regions found under that name. It throws NullPointerException when the main menu
                // atlas is not loaded.
                case EASY: return mainMenuBtnEasyEn.get(idx);
                case MEDIUM: return mainMenuBtnMediumEn.get(idx);
                case HARD: return mainMenuBtnHardEn.get(idx);
                case INSANE: return mainMenuBtnInsaneEn.get(idx);
                // Comes from the match HUD atlas, so this path needs loadMatchTextures rather than
                // loadMainMenuTextures.
                case COUNTRY_FLAG: return matchEnglishFlag;
                case SQUIRREL_PRACTICE_TEXT: return mainMenuSquirrelTxtEn;
                default: break;
            }
        }
        if (lang == ObjectLanguageType.PT) {
            switch (textType) {
                case EASY: return mainMenuBtnEasyPt.get(idx);
                case MEDIUM: return mainMenuBtnMediumPt.get(idx);
                case HARD: return mainMenuBtnHardPt.get(idx);
                case INSANE: return mainMenuBtnInsanePt.get(idx);
                case COUNTRY_FLAG: return matchPortugueseFlag;
                case SQUIRREL_PRACTICE_TEXT: return mainMenuSquirrelTxtPt;
                default: break;
            }
        }
        if (lang == ObjectLanguageType.ES) {
            switch (textType) {
                case EASY: return mainMenuBtnEasyEs.get(idx);
                case MEDIUM: return mainMenuBtnMediumEs.get(idx);
                case HARD: return mainMenuBtnHardEs.get(idx);
                case INSANE: return mainMenuBtnInsaneEs.get(idx);
                case COUNTRY_FLAG: return matchSpanishFlag;
                case SQUIRREL_PRACTICE_TEXT: return mainMenuSquirrelTxtEs;
                default: break;
            }
        }
        if (lang == ObjectLanguageType.FR) {
            switch (textType) {
                case EASY: return mainMenuBtnEasyFr.get(idx);
                case MEDIUM: return mainMenuBtnMediumFr.get(idx);
                case HARD: return mainMenuBtnHardFr.get(idx);
                case INSANE: return mainMenuBtnInsaneFr.get(idx);
                case COUNTRY_FLAG: return matchFrenchFlag;
                case SQUIRREL_PRACTICE_TEXT: return mainMenuSquirrelTxtFr;
                default: break;
            }
        }
        // German reads the fields loaded from ge_ region names.
        if (lang == ObjectLanguageType.DE) {
            switch (textType) {
                case EASY: return mainMenuBtnEasyGe.get(idx);
                case MEDIUM: return mainMenuBtnMediumGe.get(idx);
                case HARD: return mainMenuBtnHardGe.get(idx);
                case INSANE: return mainMenuBtnInsaneGe.get(idx);
                case COUNTRY_FLAG: return matchGermanFlag;
                case SQUIRREL_PRACTICE_TEXT: return mainMenuSquirrelTxtGe;
                default: break;
            }
        }


        // Reached for any language and type pair not handled above. It logs the pair and returns
        // null, so callers must handle a null region.
        Gdx.app.log(getClass().getName(), "getLanguageTexture: ERROR - Lang / Tex not found: " + lang + "  /  " + textType);
        return null;
    }

    /**
     * Like the other on-demand loaders, this returns early while its atlas is loaded, so every
     * region object stays the same until the dispose call.
     */
    public void loadMainMenuTextures() {
        if (mainMenuTexAtlas != null) {
            return;
        }

        // The main menu atlas is read from gfx/packs/mainmenu.atlas and each of its pages gets
        // linear filtering, as for the other on-demand atlases.
        mainMenuTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/mainmenu.atlas"));
        for (Texture tex : mainMenuTexAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


        //english
        mainMenuBtnEasyEn = mainMenuTexAtlas.findRegions("en_btnmainmenueasy");
        // Names follow a language prefix and a shared stem, so each language's set is looked up
        // the same way.
        mainMenuBtnMediumEn = mainMenuTexAtlas.findRegions("en_btnmainmenumed");
        mainMenuBtnHardEn = mainMenuTexAtlas.findRegions("en_btnmainmenuhard");
        mainMenuBtnInsaneEn = mainMenuTexAtlas.findRegions("en_btnmainmenuinsane");
        //portuguese
        mainMenuBtnEasyPt = mainMenuTexAtlas.findRegions("pt_btnmainmenueasy");
        mainMenuBtnMediumPt = mainMenuTexAtlas.findRegions("pt_btnmainmenumed");
        mainMenuBtnHardPt = mainMenuTexAtlas.findRegions("pt_btnmainmenuhard");
        mainMenuBtnInsanePt = mainMenuTexAtlas.findRegions("pt_btnmainmenuinsane");
        //spanish
        mainMenuBtnEasyEs = mainMenuTexAtlas.findRegions("es_btnmainmenueasy");
        mainMenuBtnMediumEs = mainMenuTexAtlas.findRegions("es_btnmainmenumed");
        mainMenuBtnHardEs = mainMenuTexAtlas.findRegions("es_btnmainmenuhard");
        mainMenuBtnInsaneEs = mainMenuTexAtlas.findRegions("es_btnmainmenuinsane");
        //french
        mainMenuBtnEasyFr = mainMenuTexAtlas.findRegions("fr_btnmainmenueasy");
        mainMenuBtnMediumFr = mainMenuTexAtlas.findRegions("fr_btnmainmenumed");
        mainMenuBtnHardFr = mainMenuTexAtlas.findRegions("fr_btnmainmenuhard");
        mainMenuBtnInsaneFr = mainMenuTexAtlas.findRegions("fr_btnmainmenuinsane");
        //german
        mainMenuBtnEasyGe = mainMenuTexAtlas.findRegions("ge_btnmainmenueasy");
        mainMenuBtnMediumGe = mainMenuTexAtlas.findRegions("ge_btnmainmenumed");
        mainMenuBtnHardGe = mainMenuTexAtlas.findRegions("ge_btnmainmenuhard");
        mainMenuBtnInsaneGe = mainMenuTexAtlas.findRegions("ge_btnmainmenuinsane");

        // The remove-ads, settings and shop buttons are shared across languages, so they have no
        // language prefix.
        mainMenuBtnRemoveAds = mainMenuTexAtlas.findRegions("mainmenubtnremoveads");
        mainMenuBtnSettings = mainMenuTexAtlas.findRegions("mainmenubtnrsettings");
        mainMenuBtnShop = mainMenuTexAtlas.findRegions("mainmenushop");

        mainMenuSquirrel = mainMenuTexAtlas.findRegion("mainmenusquirrel");
        // Per-language squirrel texts that getLanguageTexture returns for SQUIRREL_PRACTICE_TEXT.
        mainMenuSquirrelTxtEn = mainMenuTexAtlas.findRegion("en_mainmenusquirreltext");
        mainMenuSquirrelTxtPt = mainMenuTexAtlas.findRegion("pt_mainmenusquirreltext");
        mainMenuSquirrelTxtFr = mainMenuTexAtlas.findRegion("fr_mainmenusquirreltext");
        mainMenuSquirrelTxtEs = mainMenuTexAtlas.findRegion("es_mainmenusquirreltext");
        mainMenuSquirrelTxtGe = mainMenuTexAtlas.findRegion("ge_mainmenusquirreltext");
    }

    public void disposeMainMenuTexturesIfApplicable() {
        if (mainMenuTexAtlas == null) {
            return;
        }

        // Freeing the atlas frees its page textures; the region fields cleared below would
        // otherwise still point at them.
        mainMenuTexAtlas.dispose();
        mainMenuTexAtlas = null;

        mainMenuBtnEasyEn = null;
        mainMenuBtnMediumEn = null;
        mainMenuBtnHardEn = null;
        mainMenuBtnEasyPt = null;
        mainMenuBtnMediumPt = null;
        mainMenuBtnHardPt = null;
        mainMenuBtnEasyEs = null;
        mainMenuBtnMediumEs = null;
        mainMenuBtnHardEs = null;
        mainMenuBtnEasyFr = null;
        mainMenuBtnMediumFr = null;
        mainMenuBtnHardFr = null;
        mainMenuBtnEasyGe = null;
        mainMenuBtnMediumGe = null;
        mainMenuBtnHardGe = null;
        mainMenuBtnRemoveAds = null;

        mainMenuSquirrel = null;
        mainMenuSquirrelTxtEn = null;
        mainMenuSquirrelTxtPt = null;
        mainMenuSquirrelTxtFr = null;
        mainMenuSquirrelTxtEs = null;
        mainMenuSquirrelTxtGe = null;

        mainMenuBtnShop = null;
        mainMenuBtnSettings = null;
    }




    //**************************************************
    //**************************************************
    //SELECTION BOARD TEXTURES
    //**************************************************
    //**************************************************
    private TextureAtlas selBoardTexAtlas;
    /**
     * Selection board fields are null until loadSelBoardTextures runs and again after
     * disposeSelBoardTextures.
     */
    public Array<TextureAtlas.AtlasRegion> selBoardTopBarBtnSound;
    public TextureAtlas.AtlasRegion selBoardToast;
    public Array<TextureAtlas.AtlasRegion> selBoardBtnReturn;
    public TextureAtlas.AtlasRegion selBoardBkg;
    public TextureAtlas.AtlasRegion selBoardSquirrel;
    public TextureAtlas.AtlasRegion selBoardTimeBkg;
    public TextureAtlas.AtlasRegion selBoardUnfinishedBkg;

    /**
     * Public, unlike the match loaders, so the selection screen calls it directly; a repeat call
     * returns at the null check.
     */
    public void loadSelBoardTextures() {
        if (selBoardTexAtlas != null) {
            return;
        }

        // The selection board atlas is read from gfx/packs/selectboard.atlas, and every page of it
        // then gets linear min and mag filtering.
        selBoardTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/selectboard.atlas"));
        for (Texture tex : selBoardTexAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Multi-region lookups such as the sound button return an Array that callers index by
        // position.
        selBoardTopBarBtnSound = selBoardTexAtlas.findRegions("selboardtopbarbtnsound");
        selBoardToast = selBoardTexAtlas.findRegion("selboardtoastbkg");
        selBoardBtnReturn = selBoardTexAtlas.findRegions("selboardbtnreturn");
        selBoardBkg = selBoardTexAtlas.findRegion("bkgselboard");
        selBoardSquirrel = selBoardTexAtlas.findRegion("selboardsquirrel");
        selBoardTimeBkg = selBoardTexAtlas.findRegion("selboardtimegreybkg");
        selBoardUnfinishedBkg = selBoardTexAtlas.findRegion("selboardunfinishedgreybkg");
    }

    /**
     * Returns early when nothing is loaded; otherwise it frees the atlas and clears every
     * selection board field, so the next load starts fresh.
     */
    public void disposeSelBoardTextures() {
        if (selBoardTexAtlas == null) {
            return;
        }

        selBoardTexAtlas.dispose();
        selBoardTexAtlas = null;
        selBoardTopBarBtnSound = null;
        selBoardToast = null;
        selBoardBtnReturn = null;
        selBoardBkg = null;
        selBoardSquirrel = null;
        selBoardTimeBkg = null;
        selBoardUnfinishedBkg = null;
    }


}
