/*
 * Checks the hit test of getElementsListByPosition on two overlapping elements placed at different
 * scales.
 */
package com.altarex.findobject.model.entity;

import static org.junit.Assert.assertEquals;

import com.altarex.findobject.model.type.ObjectDifficultyType;

import org.junit.Test;

public class ObjectStaticBoardRawDataTest {

    @Test
    public void hitTestIsTheElementsSquareWithItsEdgesAndOverlapsGiveEveryElement() {
        final ObjectStaticBoardRawData board = new ObjectStaticBoardRawData(1, ObjectDifficultyType.EASY);
        // scale 100%: a 260 square centred on 5000,5000; scale 50%: a 130 square centred on 5100,5000
        board.worldElements.add(new ObjectMatchIconRaw(1, ObjectDifficultyType.EASY, 0, 1, 0, 100, 500, 500, false));
        board.worldElements.add(new ObjectMatchIconRaw(1, ObjectDifficultyType.EASY, 1, 2, 0, 50, 510, 500, false));

        // 4870 and 5130 are the big square's edges (5000 - 130 and 5000 + 130), so edges count as
        // inside; 4869, one unit further left, misses.
        assertEquals(1, board.getElementsListByPosition(4870, 5130).size());
        assertEquals(0, board.getElementsListByPosition(4869, 5000).size());
        // 5100,5000 lies in both squares. 5165,5065 is the small square's corner (5100 + 65, 5000
        // + 65), outside the big one, whose right edge is 5130. 5166 misses both.
        assertEquals(2, board.getElementsListByPosition(5100, 5000).size());
        assertEquals(2, board.getElementsListByPosition(5165, 5065).get(0).elementId);
        assertEquals(0, board.getElementsListByPosition(5166, 5000).size());
    }
}
