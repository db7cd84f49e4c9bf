/*
 * Immutable fields common to the board commands: app version, device type (the app store type
 * name), device id, board sequence number and difficulty name, each set once by the constructor.
 */
package com.altarex.findobject.comm;

public class ObjectGenericParams {

    public final String deviceId;
    public final String deviceType;
    public final int appVersion;
    public final String diffType;
    public final int boardSeqNum;

    public ObjectGenericParams(int appVersion, String deviceType, String deviceId, int boardSeqNum, String diffType) {
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.boardSeqNum = boardSeqNum ;
        this.diffType = diffType;
    }
}
