/*
 * Names the text entries used at the end of a match.
 */
package com.altarex.findobject.model.type;

public enum ObjectEndMatchTextType {

    CONGRATULATIONS,
    EARNED_STARS,
    FINISHED_MATCH,
    ALL_OBJECTS,
    FIRST_MATCH,
    DIFF_ADJUST,
    TOTAL,
    CHALLENGE;
}
