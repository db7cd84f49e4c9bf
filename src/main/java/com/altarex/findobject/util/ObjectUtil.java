/*
 * Formats times, padded numbers and truncated decimals as text, reads fixed-width integers, fits
 * label fonts to their bounds, and draws random sizes, positions and ids. formatTime hands its
 * fields to one of two writers that overwrite digits in shared static buffers. All random helpers
 * advance one clock-seeded generator, so the order of calls shapes later values.
 */
package com.altarex.findobject.util;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.type.ObjectDifficultyType;

import java.math.BigInteger;
import java.util.Random;

public class ObjectUtil {

    private static final Random rand = new Random(System.currentTimeMillis());

    /**
     * Hours wrap at 24 and only their last digit is shown: 3725 seconds gives "1:02:05", and 125
     * seconds gives "02:05".
     */
    public static String formatTime(int totalTimeSeconds) {
        int hours = (totalTimeSeconds / 60 / 60) % 24; //total hours
        int minutes = (totalTimeSeconds / 60) % 60; //total minutes
        int secs = totalTimeSeconds % 60; //total seconds

        return hours >= 1 ? formatTimeWithHour(hours, minutes, secs) : formatTimeWithoutHour(minutes, secs);
    }

    /**
     * These buffers are reused by every call, and only the digit slots are rewritten, so the
     * colons stay put.
     */
    private static final int[] timeDigitsWithHour = new int[5];
    private static final int[] timeDigitsWithoutHour = new int[4];
    private static final StringBuffer timeWithHourStringBuffer = new StringBuffer("0:00:00");
    private static final StringBuffer timeWithoutHourStringBuffer = new StringBuffer("00:00");

    private static String formatTimeWithHour(int hours, int minutes, int secs) {

        timeDigitsWithHour[0] = hours % 10; //hours digit
        timeDigitsWithHour[1] = minutes / 10; //minute first digit
        timeDigitsWithHour[2] = minutes % 10; //minute second digit
        timeDigitsWithHour[3] = secs / 10; //second first digit
        timeDigitsWithHour[4] = secs % 10; //second second digit

        for (int i = 0; i < timeDigitsWithHour.length; i++) {
            // (i + 1) / 2 + i places the digits at positions 0, 2, 3, 5 and 6, skipping both
            // colons; adding 0x30 turns each digit into its ASCII character.
            timeWithHourStringBuffer.setCharAt(((i + 1) / 2) + i, (char) (timeDigitsWithHour[i] + 0x30));
        }

        return timeWithHourStringBuffer.toString();
    }

    private static String formatTimeWithoutHour(int minutes, int secs) {

        timeDigitsWithoutHour[0] = minutes / 10; //minute first digit
        timeDigitsWithoutHour[1] = minutes % 10; //minute second digit
        timeDigitsWithoutHour[2] = secs / 10; //second first digit
        timeDigitsWithoutHour[3] = secs % 10; //second second digit

        for (int i = 0; i < timeDigitsWithoutHour.length; i++) {
            // i / 2 + i gives positions 0, 1, 3 and 4, skipping the colon.
            timeWithoutHourStringBuffer.setCharAt((i / 2) + i, (char) (timeDigitsWithoutHour[i] + 0x30));
        }

        return timeWithoutHourStringBuffer.toString();

    }

    public static String getNumberWithLeadingZeros(int totalDigits, int number) {
        String numberStr = "0000000000000" + number; //the 0s will always be enough, since the max int has 10 digits
        // Keeps the last totalDigits characters: 42 with 4 gives "0042", but 12345 with 3 gives
        // "345".
        return numberStr.substring(numberStr.length() - totalDigits, numberStr.length());
    }


    /**
     * To get the number with decimals, floats can only have 7 or 8 significant digits at most!
     */
    public static String formatDecimal(float value, int numDecimalPlaces) {
        int mult = 1, valueInt, integerPart, decimalPart;
        String decimalPartString;

        for (int i = 0; i < numDecimalPlaces; i++) {
            mult *= 10;
            value *= 10;
        }

        // The cast truncates rather than rounds: 3.14159 with 2 places scales to 314.159, then
        // 314, which splits into 3 and 14 to give "3.14". The padding keeps a remainder of 5 as
        // "05".
        valueInt = (int) value;
        integerPart = valueInt / mult;
        decimalPart = valueInt % mult;
        decimalPartString = "0000000000000000" + String.valueOf(decimalPart);
        decimalPartString = decimalPartString.substring(decimalPartString.length() - numDecimalPlaces);

        return integerPart + "." + decimalPartString;
    }

    /**
     * Collects up to four frames after the first frame whose method name contains
     * logHandledException, each written as file:method<-, and prefixes the result with " / Chain :
     * "; it returns an empty string when no frame matches.
     */
    public static String getCallerMethodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String callChain = "";

        boolean isNext = false;
        int chainSize = 0;
        for (StackTraceElement elem : stackTraceElements) {
            // This check runs before the name match, so only the logger's callers are added, never
            // the logging frame itself.
            if (isNext) {
                callChain = callChain + elem.getFileName() + ":" + elem.getMethodName() + "<-";
                chainSize++;
            }
            if (chainSize >= 4) {
                break;
            }
            if (elem.getMethodName().contains("logHandledException")) {
                isNext = true;
            }
        }

        if (callChain.length() > 0) {
            callChain = " / Chain : " + callChain;
        }
        return callChain;
    }

    public static int getIntFromString(String sourceString, int elemSize, int elemNumber) {
        // Fields are fixed-width and back to back, so size 2 and element 3 read characters 6 to 7.
        int startIndex = elemNumber * elemSize;
        int endIndex = (elemNumber + 1) * elemSize;

        int parseInt;
        try {
            String elemString = sourceString.substring(startIndex, endIndex);
            parseInt = Integer.parseInt(elemString);
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("GET_INT_FROM_STRING", e);
            parseInt = 0;
        }
        return parseInt;
    }

    public static void forceFontScaleToRect(Label refLabel, GlyphLayout glyphLayout) {

        // Returning early on blank text also keeps the ratios below from dividing by a zero layout
        // size.
        if (refLabel.getText().length == 0) { //if it's a blank label
            return;
        }

        glyphLayout.setText(refLabel.getStyle().font, refLabel.getText());

        // The smaller ratio wins: a 100 by 40 label with 100 by 20 text gets scale 1, not 2.
        float fontScale = refLabel.getHeight() / glyphLayout.height;

        //Prevent it from going into horizontal space
        if (refLabel.getWidth() / glyphLayout.width < fontScale) {
            fontScale = refLabel.getWidth() / glyphLayout.width;
        }

        refLabel.setFontScale(fontScale);
    }

    /**
     * Resizes the label to the size of its current text. Use only with static labels.
     */
    public static void forceFontSizeToTextRect(Label refLabel, GlyphLayout glyphLayout) {
        if (refLabel.getText().length == 0) { //if it's a blank label
            return;
        }

        glyphLayout.setText(refLabel.getStyle().font, refLabel.getText());
        // The height also uses the X scale.
        float fontScaleX = refLabel.getFontScaleX();
        float currWidth = fontScaleX * glyphLayout.width;
        float currHeight = fontScaleX * glyphLayout.height;
        refLabel.setSize(currWidth, currHeight);
    }


    public static int getObjectSize(ObjectDifficultyType diff) {
        // VERYEASY draws twice and gives 20 to 59; the other difficulties give 0 to 60.
        int intSize = rand.nextInt(61);
        if (diff == ObjectDifficultyType.VERYEASY) {
            intSize = rand.nextInt(40) + 20;
        }
        return intSize;
    }

    public static float getRandomElementXPosition(ObjectDifficultyType diff) {
        float xPos;
        // The spread widens with difficulty around roughly 5000: 3700 to 6249, then 2500 to 7499,
        // else 1250 to 8749, with null included in the last case.
        if (diff == ObjectDifficultyType.VERYEASY || diff == ObjectDifficultyType.EASY) {
            xPos = rand.nextInt(2550) + 3700.0F;
        } else if (diff == ObjectDifficultyType.MEDIUM) {
            xPos = rand.nextInt(5000) + 2500.0F;
        } else { //HARD
            xPos = rand.nextInt(7500) + 1250.0F;
        }
        return xPos;
    }

    public static float getRandomElementYPosition(ObjectDifficultyType diff) {
        float yPos;
        // Y follows the same pattern: 3400 to 6599, then 2000 to 7999, else 500 to 9499.
        if (diff == ObjectDifficultyType.VERYEASY || diff == ObjectDifficultyType.EASY) {
            yPos = rand.nextInt(3200) + 3400.0F;
        } else if (diff == ObjectDifficultyType.MEDIUM) {
            yPos = rand.nextInt(6000) + 2000.0F;
        } else { //HARD
            yPos = rand.nextInt(9000) + 500.0F;
        }
        return yPos;
    }

    //Does not guarantee the id is globally unique
    public static String generateRandomDeviceId() {

        // Each part is below 2^130 and written in base 32, so it has up to 26 characters, fewer
        // with leading zeros; the whole id runs up to 52 characters.
        String partA = new BigInteger(130, rand).toString(32);
        String partB = new BigInteger(130, rand).toString(32);
        String totalHash = partA + partB;

        return totalHash.toUpperCase();
    }

}
