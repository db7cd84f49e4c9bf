/*
 * Names the texture kinds treated as translatable, such as the country flag and the difficulty
 * labels.
 */
package com.altarex.findobject.model.type;

public enum ObjectTranslatableTextureType {

    COUNTRY_FLAG,
    EASY,
    MEDIUM,
    HARD,
    INSANE,
    SQUIRREL_PRACTICE_TEXT,
    ;
}
