/*
 * Pairs an element with one of its versions and an availability flag that can be switched on but
 * never off. The int constructor treats any positive value as available, so 1 gives true and 0 or
 * a negative gives false.
 */
package com.altarex.findobject.model.entity;

public class ObjectMatchElement {
    public final int elementId;
    public final int versionId;
    private boolean availability;

    public ObjectMatchElement(int elementId, int versionId, boolean availability) {
        this.elementId = elementId;
        this.versionId = versionId;
        this.availability = availability;
    }

    public ObjectMatchElement(int elementId, int versionId, int availableFlag) {
        this.elementId = elementId;
        this.versionId = versionId;
        this.availability = availableFlag > 0;
    }

    public boolean getAvailability() {
        return availability;
    }

    public void setAsAvailable() {
        this.availability = true;
    }
}
