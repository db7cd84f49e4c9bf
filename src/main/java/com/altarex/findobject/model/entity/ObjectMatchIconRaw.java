/*
 * Immutable placement of one world element on a board; the constructor converts the stored integer
 * encodings into scale, position and flip values.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.manager.ObjectIntraMatchManager;
import com.altarex.findobject.model.type.ObjectDifficultyType;

public class ObjectMatchIconRaw {

    public final int boardId;
    public final ObjectDifficultyType diffType;

    public final int matchIconIndex;

    public final int elementId;
    public final int rotationDegrees;
    public final float scaleFactor;

    public final float xPosition;
    public final float yPosition;
    public final boolean elementFlip;

    public ObjectMatchIconRaw(int boardId, ObjectDifficultyType diffType, int matchIconIndex, int elementId, int rotationDegrees, int scaleFactorPercent, int xPosition, int yPosition, boolean elementFlipParam) {
        this.boardId = boardId;
        this.diffType = diffType;
        this.matchIconIndex = matchIconIndex;

        this.elementId = elementId;
        this.rotationDegrees = rotationDegrees;
        // Scale is stored as a percent, so 85 becomes 0.85.
        this.scaleFactor = scaleFactorPercent / 100f;

        // Positions are multiplied by ten, so a stored 123 becomes 1230.0.
        this.xPosition = xPosition * 10f;
        this.yPosition = yPosition * 10f;

        // The flip is kept only when ObjectIntraMatchManager allows flipping this element;
        // otherwise it is false whatever was stored.
        this.elementFlip = ObjectIntraMatchManager.elementHasFlip(elementId) && elementFlipParam;
    }

}
