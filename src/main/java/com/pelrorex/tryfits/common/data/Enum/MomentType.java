/*
 * Maps moment kinds to fixed type codes that skip numbers, so repost is 2 even though its ordinal
 * is 1.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * Moment types as sent in a moment's type field; getValue returns that number, not the ordinal.
 */
public enum MomentType {
    moment(0),
    repost(2),
    runMoment(3),
    team(6),
    ;

    int value;
    MomentType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
