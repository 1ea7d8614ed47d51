/*
 * Holds the Mode enum that picks between one and many open rows in SwipeItemManager.
 */
package com.lormevio.sports.fitness.widget.swipelayout.util;

/**
 * Settings of swipe lists.
 */
public class Attributes {

    /** Single: at most one row open at a time. Multiple: any number of rows open. */
    public enum Mode {
        Single, Multiple
    }
}
