/*
 * Records that a board's stored element id was swapped for another, with a used flag that turns on
 * once so ObjectStaticBoardRawData applies each swap to one world element.
 */
package com.altarex.findobject.model.entity;

public class ObjectBoardElementChange {

    public int oldElementId;
    public int newElementId;

    private boolean usedChange;


    public ObjectBoardElementChange(int oldElementId, int newElementId) {
        this.oldElementId = oldElementId;
        this.newElementId = newElementId;
        this.usedChange = false;
    }

    public void setAsUsed() {
        this.usedChange = true;
    }

    public boolean isUsedChange() {
        return usedChange;
    }
}
