/*
 * Maps notification kinds to type codes. The codes match the ordinals today, but inserting a
 * constant would shift only the ordinals, not these codes.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * Notification types as sent in an attach's type field; getValue returns that number, not the ordinal.
 */
public enum NotificationType {
    SYSTEM(0),
    TEAM_INVITE(1),
    TEAM_ACCEPTED(2),
    ;

    int value;
    NotificationType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
