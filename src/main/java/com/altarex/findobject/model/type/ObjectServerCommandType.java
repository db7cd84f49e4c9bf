/*
 * Maps each server command, board resumed and board finished, to its command name string.
 */
package com.altarex.findobject.model.type;

public enum ObjectServerCommandType {

    BOARD_RESUMED("CmdObjectBoardResumed"),
    BOARD_FINISHED("CmdObjectBoardFinished"),
    ;

    public final String commandName;

    ObjectServerCommandType(String cmdName) {
        this.commandName = cmdName;
    }
}
