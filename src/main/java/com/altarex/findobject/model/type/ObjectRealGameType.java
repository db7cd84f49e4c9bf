/*
 * Pairs each other game with its Android package name, iTunes app ID and banner image filename, so
 * it can be linked from either store.
 */
package com.altarex.findobject.model.type;

public enum ObjectRealGameType {
    KAKURO("co.rottz.realkakuro", "459669325", "banner_kakuro.jpg"),
    SUDOKU("co.rottz.realsudoku", "459625167", "banner_sudoku.jpg"),
    EINSTEIN("com.altarex.logic", "950326185", "banner_einstein.jpg"),
    ;

    public final String packageName;
    public final String itunesAppId;
    public final String bannerFilename;

    ObjectRealGameType(String androidPackName, String itunesAppId, String bannerFilename) {
        this.packageName = androidPackName;
        this.itunesAppId = itunesAppId;
        this.bannerFilename = bannerFilename;
    }
}
