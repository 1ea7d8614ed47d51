/*
 * Interface whose two methods match Dialog's show and dismiss, so a Dialog subclass satisfies it
 * with no extra code.
 */
package com.pelrorex.tryfits.common.dialog;

/**
 * What the request observers need of a loading indicator: show it when a request starts and
 * dismiss it when the request ends.
 */
public interface LoadingDialogProvider {

    void show();

    void dismiss();
}
