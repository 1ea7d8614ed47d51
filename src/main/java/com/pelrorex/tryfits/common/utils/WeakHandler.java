/*
 * Delivers messages on the main looper of the dialog's context and discards them once the dialog
 * has been collected. The dialog is held only weakly, so queued messages don't keep it alive.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a dialog that holds the dialog weakly and drops messages once it is
 * gone.
 */
public class WeakHandler extends Handler {

    private final WeakReference<Dialog> ownerRef;

    public WeakHandler(Dialog owner) {
        super(owner.getContext().getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Runnables posted to this handler pass through here too, so they are dropped along with
        // plain messages.
        if (ownerRef.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
