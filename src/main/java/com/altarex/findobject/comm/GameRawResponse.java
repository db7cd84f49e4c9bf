package com.altarex.findobject.comm;

/**
 * Filled from the server JSON by field name, so renaming a field changes what gets parsed.
 */
public class GameRawResponse {

    public int originalCmdId;
    public String originalCmdName;
    public int responseId;

    public String status; //OK - NOK

    //sent when not OK
    public String reason;

    //sent when OK
    public String contentsJSON;

}
