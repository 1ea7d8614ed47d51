/*
 * Event carrying one flag, fixed at construction, that isShowRedDot returns as given.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class NotificationAddSuccess {
    private boolean showRedDot;

    public NotificationAddSuccess(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }
}
