/*
 * Holds the mutable state of one match: the static board and language it started with, time
 * played, finish and end-animation flags, found icons and a visible-area box. Its fields are
 * public and changed from outside. The class itself builds a header and reports whether an icon
 * index is among the found icons.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.model.type.ObjectLanguageType;

import java.util.ArrayList;
import java.util.List;

public class ObjectCurrentMatch {
    public final ObjectStaticBoardRawData boardRawData;

    public final ObjectLanguageType boardLanguage;
    public final int previousBestTimeSeconds;

    public final List<ObjectBoardDynamicElementRawData> elements = new ArrayList<>();
    public int totalSecondsPlayed = 0;
    public boolean finished = false;
    public int finishedTimeSeconds = 0;
    public long lastSaveTimestamp = 0L;
    public boolean isAnimatingMatchEnd = false;

    public List<ObjectBoardDynamicElementRawData> foundIconsList = new ArrayList<>();
    /**
     * The visible-area bounds start at zero and are set from outside.
     */
    public float visibleAreaMinX = 0;
    public float visibleAreaMinY = 0;
    public float visibleAreaMaxX = 0;
    public float visibleAreaMaxY = 0;
    public boolean hasFoundChallenge = false;
    public int currentIconIndex;
    public long matchEndAnimationBeginMs;

    public ObjectCurrentMatch(ObjectStaticBoardRawData boardRawData, ObjectLanguageType boardLanguage, int previousBestTimeSeconds) {
        this.boardRawData = boardRawData;
        this.boardLanguage = boardLanguage;
        this.previousBestTimeSeconds = previousBestTimeSeconds;
    }

    /**
     * The best time in the header is the one fixed at construction, not finishedTimeSeconds, so a
     * new record from this match does not show here.
     */
    public ObjectBoardDynamicHeaderRawData buildDynRawDataHeader() {
        return new ObjectBoardDynamicHeaderRawData(boardRawData.boardId, boardRawData.diffType, boardLanguage, totalSecondsPlayed, previousBestTimeSeconds);
    }

    /**
     * Scans foundIconsList linearly by icon index; an empty list gives false.
     */
    public boolean isFoundElement(int matchIconIndex) {
        boolean found = false;
        for (ObjectBoardDynamicElementRawData elem : foundIconsList) {
            if (elem.matchIconIndex == matchIconIndex) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Uses the same test as isFoundElement: objId is compared with matchIconIndex.
     */
    public boolean foundIconListContainObject(int objId) {
        boolean found = false;
        for (ObjectBoardDynamicElementRawData obj : foundIconsList) {
            if (obj.matchIconIndex == objId) {
                found = true;
                break;
            }
        }

        return found;
    }
}
