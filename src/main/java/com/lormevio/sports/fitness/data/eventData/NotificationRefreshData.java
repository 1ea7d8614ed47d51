/*
 * Event payload holding one int type set at construction; it has no accessor.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Asks the message screens to reload the notifications of the given type.
 */
public class NotificationRefreshData {
    private int type;

    public NotificationRefreshData(int type) {
        this.type = type;
    }
}
