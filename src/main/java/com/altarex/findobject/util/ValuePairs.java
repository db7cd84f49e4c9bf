/*
 * Collects typed values under string keys and renders them as a comma-separated key list and a
 * matching value list, as for an SQL insert. Both getters walk the same HashMap entry set, so
 * their orders line up while the map is unchanged between the two calls. Putting an existing key
 * replaces its value.
 */
package com.altarex.findobject.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValuePairs {

    private HashMap<String, Object> mValues;

    public ValuePairs() {
        mValues = new HashMap<>(8);
    }

    public void put(String colName, int value) {
        mValues.put(colName, value);
    }

    public void put(String colName, String value) {
        mValues.put(colName, value);
    }

    public void put(String colName, float value) {
        mValues.put(colName, value);
    }

    /**
     * An empty map gives an empty string; otherwise the keys are joined by " , ", with none after
     * the last key.
     */
    public String getColumns() {
        String colsString = "";
        int elemsTotal = mValues.size();
        int i;

        Iterator<Map.Entry<String, Object>> colsIterator = mValues.entrySet().iterator();
        Map.Entry<String, Object> elem;

        for (i = 0; i < elemsTotal; i++) {
            elem = colsIterator.next();
            colsString += elem.getKey();
            if (i < elemsTotal - 1) {
                colsString += " , ";
            }
        }
        return colsString;
    }

    public String getValues() {
        String colsString = "";
        int elemsTotal = mValues.size();
        int i;

        Iterator<Map.Entry<String, Object>> colsIterator = mValues.entrySet().iterator();
        Map.Entry<String, Object> elem;
        Object genericObj;
        String currentElemString;

        for (i = 0; i < elemsTotal; i++) {

            elem = colsIterator.next();
            genericObj = elem.getValue();
            // Numbers use toString as they are; a null value gives the SQL literal null.
            currentElemString = String.valueOf(genericObj);
            if (genericObj instanceof String) {
                // Strings are wrapped in single quotes and any inner single quote is doubled, so
                // it's becomes 'it''s'.
                currentElemString = "'" + genericObj.toString().replace("'", "''") + "'";
            }

            colsString += currentElemString;
            if (i < elemsTotal - 1) {
                colsString += " , ";
            }
        }
        return colsString;
    }
}
