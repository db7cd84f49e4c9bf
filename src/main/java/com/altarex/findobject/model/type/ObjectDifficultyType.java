/*
 * Defines the match rules for each difficulty: zoom and drag switches, a shake period in
 * milliseconds, whether a match can be continued, a stars multiplier and a challenge time.
 * fromName looks a level up by its exact constant name.
 */
package com.altarex.findobject.model.type;

public enum ObjectDifficultyType {

    /**
     * The shake period doubles at each level: 10 s, 20 s, 40 s and 80 s.
     */
    VERYEASY(true, true, 10 * 1000, true, 1, 10),
    EASY(true, true, 20 * 1000, true, 2, 10),
    MEDIUM(true, true, 40 * 1000, true, 4, 30),
    HARD(true, true, 80 * 1000, true, 7, 90),
    ;

    public final boolean enableZoom;
    public final boolean enableDrag;
    public final long shakePeriodMs;
    public final boolean canContinueMatch;
    public final int starsMultiplier;
    public final int challengeTime;

    ObjectDifficultyType(boolean enableZoom, boolean enableDrag, long shakePeriodMs, boolean canContinueMatch, int starsMultiplier, int challengeTime) {
        this.enableZoom = enableZoom;
        this.enableDrag = enableDrag;
        this.shakePeriodMs = shakePeriodMs;
        this.canContinueMatch = canContinueMatch;
        this.starsMultiplier = starsMultiplier;
        this.challengeTime = challengeTime;
    }

    /**
     * A linear scan with case-sensitive equals, so any unmatched name, including null, returns
     * null.
     */
    public static ObjectDifficultyType fromName(String elemName) {
        for (ObjectDifficultyType matchDiffType : values()) if (matchDiffType.name().equals(elemName)) return matchDiffType;
        return null;
    }
}
