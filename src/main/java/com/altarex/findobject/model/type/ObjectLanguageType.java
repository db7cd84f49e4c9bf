/*
 * Lists the supported languages with their display names; fromName finds one by its exact
 * two-letter constant name.
 */
package com.altarex.findobject.model.type;

public enum ObjectLanguageType {

    EN("English"),
    PT("Português"),
    DE("Deutsch"),
    FR("Français"),
    ES("Español"),
    ;

    public final String languageName;

    ObjectLanguageType(String languageName) {
        this.languageName = languageName;
    }

    /**
     * A linear scan over values; an unknown or null code returns null, so callers must handle that
     * case.
     */
    public static ObjectLanguageType fromName(String elemName) {
        for (ObjectLanguageType langType : values()) {
            if (langType.name().equals(elemName)) {
                return langType;
            }
        }
        return null;
    }
}
