/*
 * Names the two kinds of timer segment; adding a constant before train would renumber train.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * Timer segment types. Callers compare a segment's type with ordinal(), so the order of the
 * constants is the wire value: audio is 0 and train is 1.
 */
public enum SegmentType {
    audio,
    train,
}
