/*
 * Outer envelope of an API command: a command name, a fixed version of 1, and the parameters
 * already serialized to a JSON string.
 */
package com.altarex.findobject.comm;

public class MobileCommandWrapper  {

    private final int cmdVersion;
    private final String cmdName;
    private final String jsonContents;

    public MobileCommandWrapper(String cmdName, String jsonContents) {
        super();
        this.cmdVersion = 1;
        this.cmdName = cmdName;
        this.jsonContents = jsonContents;
    }

}
