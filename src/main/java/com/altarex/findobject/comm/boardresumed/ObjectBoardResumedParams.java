/*
 * Parameters for the board-resumed command; it adds no fields, so its JSON holds only the common
 * ones.
 */
package com.altarex.findobject.comm.boardresumed;

import com.altarex.findobject.comm.ObjectGenericParams;

public class ObjectBoardResumedParams extends ObjectGenericParams {

    public ObjectBoardResumedParams(int appVersion, String deviceType, String deviceId, int boardSeqNum, String diffType) {
        super(appVersion, deviceType, deviceId, boardSeqNum, diffType);
    }

}
