/*
 * Immutable record that ties one icon index of a match to its board, difficulty and language;
 * ObjectCurrentMatch keeps lists of these and compares them only by matchIconIndex.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;

public class ObjectBoardDynamicElementRawData {

    public final int boardId;
    public final ObjectDifficultyType diffType;

    public final ObjectLanguageType langType;
    public final int matchIconIndex;

    public ObjectBoardDynamicElementRawData(int boardId, ObjectDifficultyType diffType, ObjectLanguageType langType, int matchIconIndex) {
        this.boardId = boardId;
        this.diffType = diffType;

        this.langType = langType;
        this.matchIconIndex = matchIconIndex;
    }
}
