/*
 * Mutable result of one HttpEngine call: the status code, the raw body bytes and the response
 * headers, with one value per header name.
 */
package com.pelrorex.tryfits.common.net;

import java.util.Collections;
import java.util.Map;

public class NetResponse {

    private int statusCode;
    private byte[] body;
    private Map<String, String> headers;

    public NetResponse(int statusCode, byte[] body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * Defaults the status to 200 and the headers to an empty map, for responses made without a
     * real network exchange.
     */
    public NetResponse(byte[] body) {
        this(200, body, Collections.<String, String>emptyMap());
    }

    public NetResponse(byte[] body, Map<String, String> headers) {
        this(200, body, headers);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
