/*
 * Carries the app-level error code plus flags that let callers tell a server-reported error from a
 * network failure. The code is fixed at construction. desc and the two network flags have
 * package-private setters, so only code in this package, such as ExceptionMapper, can set them.
 * responseTime can be set from anywhere and only appears in toString.
 */
package com.pelrorex.tryfits.common.http.exception;

/**
 * Error of a Retrofit request as the app sees it: the server's code and message ({code, msg}
 * body of a non-2xx response), or a client-side code with the network state that caused it.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Either the server's code from the error body or an ErrorCode constant for client-side
     * failures.
     */
    private final int code;
    private String desc;
    private boolean networkError;
    private boolean networkPoor;
    private String responseTime;

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the server's message, or null when the error did not come from the server
     */
    public String getDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return true when the request could not reach the server at all
     */
    public boolean isNetworkError() {
        return networkError;
    }

    /**
     * ExceptionMapper never sets both network flags on the same exception.
     */
    void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }

    /**
     * @return true when the connection was made but timed out or broke off
     */
    public boolean isNetworkPoor() {
        return networkPoor;
    }

    void setNetworkPoor(boolean networkPoor) {
        this.networkPoor = networkPoor;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String toString() {
        return "HttpException{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", message='" + getMessage() + '\'' +
                ", networkError=" + networkError +
                ", networkPoor=" + networkPoor +
                ", responseTime='" + responseTime + '\'' +
                '}';
    }
}
