/*
 * Parameters for the board-finished command: the common fields plus a seconds count, which the API
 * manager serializes alongside them into JSON.
 */
package com.altarex.findobject.comm.boardfinished;

import com.altarex.findobject.comm.ObjectGenericParams;

public class ObjectBoardFinishedParams extends ObjectGenericParams {

    public final int timeSeconds;

    public ObjectBoardFinishedParams(int appVersion, String deviceType, String deviceId, int boardSeqNum, String diffType, int timeSeconds) {
        super(appVersion, deviceType, deviceId, boardSeqNum, diffType);
        this.timeSeconds = timeSeconds;
    }

}
