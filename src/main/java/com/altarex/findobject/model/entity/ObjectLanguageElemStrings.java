/*
 * Immutable set of up to three words for one element in one language, built from a row of the
 * static element table and looked up by language in ObjectStaticElementRawData.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.model.type.ObjectLanguageType;

public class ObjectLanguageElemStrings {

    public final int elemId;
    public final ObjectLanguageType languageType;

    public final String wordOne;
    public final String wordTwo;
    public final String wordThree;


    public ObjectLanguageElemStrings(int elemId, ObjectLanguageType languageType, String wordOne, String wordTwo, String wordThree) {
        this.elemId = elemId;
        this.languageType = languageType;

        this.wordOne = wordOne;
        this.wordTwo = wordTwo;
        this.wordThree = wordThree;
    }

}
