/*
 * Immutable header for one board, difficulty and language, holding the seconds played in the
 * current match and the best time; ObjectCurrentMatch.buildDynRawDataHeader builds one from live
 * match state.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;

public class ObjectBoardDynamicHeaderRawData {

    public final int boardId;
    public final ObjectDifficultyType diffType;

    public final ObjectLanguageType langType;

    public final int currentMatchSecondsPlayed;
    public final int bestTimeSeconds;

    public ObjectBoardDynamicHeaderRawData(int boardId, ObjectDifficultyType diffType, ObjectLanguageType langType, int currentMatchSecondsPlayed, int bestTimeSeconds) {
        this.boardId = boardId;
        this.diffType = diffType;

        this.langType = langType;

        this.currentMatchSecondsPlayed = currentMatchSecondsPlayed;
        this.bestTimeSeconds = bestTimeSeconds;
    }

    /**
     * Copies every field of matchDynRaw except the best time, which takes previousBestTimeSeconds.
     * A header with 95 seconds played and a best of 120, given 80, gives 95 played and a best of
     * 80.
     */
    public static ObjectBoardDynamicHeaderRawData buildKeepingPreviousBestTime(ObjectBoardDynamicHeaderRawData matchDynRaw, int previousBestTimeSeconds, int previousBestScoreRounds) {
        return new ObjectBoardDynamicHeaderRawData(
                matchDynRaw.boardId,
                matchDynRaw.diffType,
                matchDynRaw.langType,
                matchDynRaw.currentMatchSecondsPlayed,
                previousBestTimeSeconds
        );
    }
}
