package com.pelrorex.tryfits.common.net;

/**
 * Callback type of the older request stack; NoopNetCallback is the implementation that does
 * nothing.
 */
public interface NetCallback {
}
