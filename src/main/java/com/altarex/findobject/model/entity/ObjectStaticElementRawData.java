/*
 * An element's id and name key with its word sets per language, filled row by row from the static
 * element table by ObjectStaticElementDefDAO.
 */
package com.altarex.findobject.model.entity;

import com.altarex.findobject.model.type.ObjectLanguageType;

import java.util.ArrayList;
import java.util.List;

public class ObjectStaticElementRawData {

    public final int elemId;
    public final String elemNameKey;

    public final List<ObjectLanguageElemStrings> elemStrings = new ArrayList<>();

    public ObjectStaticElementRawData(int elemId, String elemNameKey) {
        this.elemId = elemId;
        this.elemNameKey = elemNameKey;
    }

    /**
     * Returns the first entry for that language, or null when the element has none.
     */
    public ObjectLanguageElemStrings getElementStringsByLang(ObjectLanguageType langType) {
        for (ObjectLanguageElemStrings strings : elemStrings) {
            if (strings.languageType == langType) {
                return strings;
            }
        }

        return null;
    }

}
