/*
 * Checked exception for network failures, with the four usual Exception constructors: none,
 * message, cause, or message plus cause.
 */
package com.pelrorex.tryfits.common.net.exception;

public class NetException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetException() {
        super();
    }

    public NetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetException(String detailMessage) {
        super(detailMessage);
    }

    public NetException(Throwable throwable) {
        super(throwable);
    }

}
