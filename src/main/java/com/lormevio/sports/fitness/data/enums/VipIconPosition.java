/*
 * Nine icon placements numbered 0 to 8 in declared order, so each value equals the constant's
 * ordinal; getValue returns it.
 */
package com.lormevio.sports.fitness.data.enums;

public enum VipIconPosition {
    VIP_TOP(0),
    VIP_RIGHT(1),
    VIP_LEFT(2),
    VIP_BOTTOM(3),
    VIP_RIGHT_TOP(4),
    VIP_RIGHT_BOTTOM(5),
    VIP_LEFT_TOP(6),
    VIP_LEFT_BOTTOM(7),
    VIP_CENTER(8);
    int value;
    VipIconPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
