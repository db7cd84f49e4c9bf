/*
 * Decodes a board's packed layout strings into target element ids and placed world elements, then
 * answers id and position queries over them. Ids that the element manager reports as unavailable
 * are replaced with random available ones. Each replacement of a target is recorded as a change so
 * that a matching world element gets the same substitute. The bounds methods find the board's
 * extent from each element's position and a base size of 260 scaled per element.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ObjectStaticBoardRawData {

    /**
     * Seeded from the clock and used only by getWorldElementIndexByElementId.
     */
    private final Random rand = new Random(System.currentTimeMillis());
    public final List<Integer> targetElementsList = new ArrayList<>();
    public final List<ObjectMatchIconRaw> worldElements = new ArrayList<>();
    private final List<ObjectBoardElementChange> elementChanges = new ArrayList<>();

    public final int boardId;
    public final ObjectDifficultyType diffType;

    public ObjectStaticBoardRawData(int boardId, ObjectDifficultyType diffType) {
        this.boardId = boardId;
        this.diffType = diffType;
    }

    /**
     * Each string packs fixed-width fields read by ObjectUtil.getIntFromString, one per element:
     * width 3 for ids, rotation and positions, 2 for size and 1 for the flip. The counts come from
     * the id strings, so the other strings must hold at least as many fields. Targets are decoded
     * first so that their changes exist before the world elements are built.
     */
    public static ObjectStaticBoardRawData buildBoardRawFromDAOData(int boardId, ObjectDifficultyType diffType, String targetElemStr, String worldElemStr,
                                                                    String elemRotationStr, String elemSizeFactorStr, String elemXPosStr, String elemYPosStr,
                                                                    String elemFlipStr) {

        ObjectGame objectGame = ObjectGame.getInstance();
        ObjectStaticBoardRawData boardRaw = new ObjectStaticBoardRawData(boardId, diffType);

        // Integer division drops a trailing partial field, so a 10-character string gives three
        // targets.
        int numberOfTargetElements = targetElemStr.length() / 3;
        for (int i = 0; i < numberOfTargetElements; i++) {
            int elementId = ObjectUtil.getIntFromString(targetElemStr, 3, i);

            if (!objectGame.elementManager.isAvailableElement(elementId)) {
                int newElement = objectGame.elementManager.getRandomAvailableElementId();
                boardRaw.elementChanges.add(new ObjectBoardElementChange(elementId, newElement));
                elementId = newElement;
            }

            boardRaw.targetElementsList.add(elementId);
        }

        int totalNumberOfElements = worldElemStr.length() / 3;
        for (int i = 0; i < totalNumberOfElements; i++) {
            int elemId = ObjectUtil.getIntFromString(worldElemStr, 3, i);
            int rotationDeg = ObjectUtil.getIntFromString(elemRotationStr, 3, i);
            // Size is stored as an offset from 70 percent, so a field of 15 gives 85, which
            // ObjectMatchIconRaw turns into 0.85.
            int sizeFactor = ObjectUtil.getIntFromString(elemSizeFactorStr, 2, i) + 70;
            int xPos = ObjectUtil.getIntFromString(elemXPosStr, 3, i);
            int yPos = ObjectUtil.getIntFromString(elemYPosStr, 3, i);
            boolean elemFlip = ObjectUtil.getIntFromString(elemFlipStr, 1, i) > 0;

            elemId = boardRaw.getElementChangeIfNeeded(elemId);
            // The loop index becomes matchIconIndex, so icon indexes run from 0 in string order.
            ObjectMatchIconRaw worldElem = new ObjectMatchIconRaw(boardId, diffType, i, elemId, rotationDeg, sizeFactor, xPos, yPos, elemFlip);
            boardRaw.worldElements.add(worldElem);
        }

        return boardRaw;
    }

    /**
     * Each unused matching change is used once. If target 12 was replaced by 40 and the world
     * holds 12 twice, the first gets 40 and the second goes through the availability loop, which
     * draws until an id is available and returns an already available id unchanged.
     */
    private int getElementChangeIfNeeded(int elemId) {

        for (ObjectBoardElementChange change : elementChanges) {
            if (!change.isUsedChange() && change.oldElementId == elemId) {
                change.setAsUsed();
                return change.newElementId;
            }
        }

        ObjectGame objectGame = ObjectGame.getInstance();
        while (!objectGame.elementManager.isAvailableElement(elemId)) {
            elemId = objectGame.elementManager.getRandomAvailableElementId();
        }

        return elemId;
    }

    /**
     * Returns every element whose square, centred on its position with a side of scaleFactor times
     * 260, contains the point, edges included; rotation is not considered. At scale 0.85 the half
     * side is 110.5, so an element at x 1000 matches x from 889.5 to 1110.5.
     */
    public List<ObjectMatchIconRaw> getElementsListByPosition(float xPos, float yPos) {
        List<ObjectMatchIconRaw> elementList = new ArrayList<>();

        for (ObjectMatchIconRaw elem : worldElements) {
            float halfElemSize = (elem.scaleFactor * 260) / 2;

            if (elem.xPosition + halfElemSize < xPos
                    || elem.xPosition - halfElemSize > xPos
                    || elem.yPosition + halfElemSize < yPos
                    || elem.yPosition - halfElemSize > yPos) {
                continue;
            }

            elementList.add(elem);
        }

        return elementList;
    }

    /**
     * Returns -1 when no world element has that index.
     */
    public int getElementIdByWorldElementIndex(int matchIconIndex) {
        for (ObjectMatchIconRaw elem : worldElements) {
            if (elem.matchIconIndex == matchIconIndex) {
                return elem.elementId;
            }
        }

        return -1;
    }


    /**
     * Gathers every icon index that shows elemId and returns one at random, or -1 when there is
     * none.
     */
    public int getWorldElementIndexByElementId(int elemId) {
        int elemIndex = -1;

        List<Integer> elements = new ArrayList<>();
        for (ObjectMatchIconRaw elem : worldElements) {
            if (elem.elementId == elemId) elements.add(elem.matchIconIndex);
        }

        if (elements.size() > 0) {
            elemIndex = elements.get(rand.nextInt(elements.size()));
        }
        return elemIndex;
    }

    /**
     * Left edge of all elements, using the same half size as the hit test; -1 is the start value
     * and is returned for an empty board.
     */
    public float getMinXPos() {
        float minXPos = -1;
        for (ObjectMatchIconRaw worldElem : worldElements) {
            float elemSizeScaled = (worldElem.scaleFactor * 260) / 2;
            if (minXPos == -1 || minXPos > worldElem.xPosition - elemSizeScaled) {
                minXPos = worldElem.xPosition - elemSizeScaled;
            }
        }
        return minXPos;
    }

    /**
     * The same scheme as getMinXPos, on the y axis.
     */
    public float getMinYPos() {
        float minYPos = -1;
        for (ObjectMatchIconRaw worldElem : worldElements) {
            float elemSizeScaled = (worldElem.scaleFactor * 260) / 2;
            if (minYPos == -1 || minYPos > worldElem.yPosition - elemSizeScaled) {
                minYPos = worldElem.yPosition - elemSizeScaled;
            }
        }
        return minYPos;
    }

    /**
     * Right edge, from position plus half size, with the same -1 start value.
     */
    public float getMaxXPos() {
        float maxXPos = -1;
        for (ObjectMatchIconRaw worldElem : worldElements) {
            float elemSizeScaled = (worldElem.scaleFactor * 260) / 2;
            if (maxXPos == -1 || maxXPos < worldElem.xPosition + elemSizeScaled) {
                maxXPos = worldElem.xPosition + elemSizeScaled;
            }
        }
        return maxXPos;
    }

    /**
     * The same scheme as getMaxXPos, on the y axis.
     */
    public float getMaxYPos() {
        float maxYPos = -1;
        for (ObjectMatchIconRaw worldElem : worldElements) {
            float elemSizeScaled = (worldElem.scaleFactor * 260) / 2;
            if (maxYPos == -1 || maxYPos < worldElem.yPosition + elemSizeScaled) {
                maxYPos = worldElem.yPosition + elemSizeScaled;
            }
        }
        return maxYPos;
    }
}
