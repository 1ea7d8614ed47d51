/*
 * Event whose no-arg constructor leaves serverChanged false. Only the boolean constructor sets it,
 * and no getter exposes it here.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * Posted to end the session and go back to the start screen. serverChanged is true when the
 * logout follows a switch of the server address.
 */
public class LogOutData {
    private boolean serverChanged;

    public LogOutData() {
    }

    public LogOutData(boolean serverChanged) {
        this.serverChanged = serverChanged;
    }
}
