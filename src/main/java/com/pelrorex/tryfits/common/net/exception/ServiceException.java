/*
 * Wraps a build or parse failure together with its cause. errorCode has no setter and no
 * constructor assigns it, so getErrorCode always returns ErrorCode.unknownError.
 */
package com.pelrorex.tryfits.common.net.exception;

import com.pelrorex.tryfits.common.net.response.ErrorCode;

/**
 * Checked exception for a request that could not be built or a response that could not be parsed;
 * it is reported with the client-side unknownError code.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private int errorCode = ErrorCode.unknownError;

    public ServiceException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
