/*
 * Checks that a null String put into ValuePairs comes out of getValues as the bare SQL word null.
 */
package com.altarex.findobject.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValuePairsTest {

    @Test
    public void aNullStringIsTheSqlNull() {
        final ValuePairs values = new ValuePairs();
        values.put("word_3", (String) null);
        assertEquals("null", values.getValues());
    }
}
