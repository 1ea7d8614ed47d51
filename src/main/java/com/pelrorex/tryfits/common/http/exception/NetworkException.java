/*
 * Extends IOException so it can be thrown from an OkHttp interceptor. ExceptionMapper flags it as
 * a network error rather than a poor network.
 */
package com.pelrorex.tryfits.common.http.exception;

import java.io.IOException;

/**
 * Thrown inside the OkHttp chain when the device has no usable network; it is mapped to a
 * network error and never retried.
 */
public class NetworkException extends IOException {

    private static final long serialVersionUID = 1L;

    public NetworkException(String message) {
        super(message);
    }
}
