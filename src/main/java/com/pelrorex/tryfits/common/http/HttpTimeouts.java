/*
 * Timeout values, applied as seconds by createServiceWithTimeout; getService passes
 * LONG_READ_TIMEOUT for all three timeouts.
 */
package com.pelrorex.tryfits.common.http;

public class HttpTimeouts {

    public static final int SHORT_CONNECT_TIMEOUT = 10;
    public static final int SHORT_READ_TIMEOUT = 10;
    public static final int SHORT_WRITE_TIMEOUT = 10;

    public static final int LONG_CONNECT_TIMEOUT = 30;
    public static final int LONG_READ_TIMEOUT = 30;
    public static final int LONG_WRITE_TIMEOUT = 30;
}
