/*
 * A plain holder whose three public fields are set by whichever constructor fits the outcome.
 */
package com.pelrorex.tryfits.common.net.response;

/**
 * Result of one call on the older request stack: the parsed body with code successCode, or an
 * error code with the server's message.
 */
public class AbsResponse<T> {

    public int code;

    public String msg;

    public T data;

    /**
     * The success constructor always sets ErrorCode.successCode and leaves msg null.
     */
    public AbsResponse(T data) {
        this.code = ErrorCode.successCode;
        this.data = data;
    }

    /**
     * An error without a message: msg and data stay null, so callers reading msg must expect null.
     */
    public AbsResponse(int code) {
        this.code = code;
    }

    public AbsResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AbsResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
