/*
 * Immutable event payload holding one int code, set at construction and returned unchanged by
 * getType.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Tells the private-letter screens what to reload; getType returns the code.
 */
public class PrivateLetterEvent {
    private int type;

    public PrivateLetterEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
