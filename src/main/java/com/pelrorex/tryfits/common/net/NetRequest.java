/*
 * Holds one request's relative path, headers, body and method, which OkHttpEngine reads when it
 * builds the real call.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.net.response.ApiEndpoints;

import java.util.Map;

public class NetRequest {

    private String url;
    private byte[] body;
    private Map<String, String> headers;

    private Method method = Method.POST;

    public NetRequest(String url, Map<String, String> headers, byte[] body, Method method) {
        this.body = body;
        this.url = url;
        this.headers = headers;
        this.method = method;
    }

    /**
     * Prepends the ApiEndpoints base URL on every call, so url holds only the path: base B and
     * path /p give B/p.
     */
    public String getUrl() {
        return ApiEndpoints.getInstance().getBaseUrl() + url;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod()
    {
        return method;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public static enum Method
    {
        GET, POST, PUT, DELETE
    }

}
