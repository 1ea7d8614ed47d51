/*
 * Maps each ad slot to its own bit, so a mask of 5 covers home (1) and momentFeed (4).
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * Ad slots; the values are bit flags, so an ad's position can name several slots at once.
 */
public enum AdPosition {
    home(1),
    find(2),
    momentFeed(4),
    box(8),
    ;

    int value;
    AdPosition(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
