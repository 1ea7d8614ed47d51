/*
 * Gson fills the public fields by name, and a missing code stays 0.
 */
package com.pelrorex.tryfits.common.net.response;

/**
 * Error body of a non-2xx response: {"code": int, "msg": "text"}.
 */
public class ErrorResponse {

    public int code;

    public String msg;
}
