/*
 * Identifies the one-time messages: visiting the store and the first challenge.
 */
package com.altarex.findobject.model.type;

public enum ObjectFirstTimeMsgType {

    VISIT_STORE,
    FIRST_CHALLENGE
}
