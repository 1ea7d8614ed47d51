/*
 * Error event with a type, a numeric code and an arbitrary cause. Network classification is read
 * from the cause only when it is an HttpException, and each result is computed once and cached in
 * a Boolean field. getDisplayMessage turns the cause into user text, preferring the HttpException
 * description.
 */
package com.pelrorex.tryfits.common.base;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.http.exception.HttpException;

/**
 * 错误数据普通对象
 */

public class ErrorEvent {

    private int type;

    private int code;

    /**
     * Either an HttpException, which enables the network checks below, or any other object, whose
     * toString becomes the display message.
     */
    private Object cause;

    /**
     * 来自 {@link HttpException#isNetworkError()}
     */
    private Boolean cachedNetworkError = null;
    /**
     * Null means not yet computed; like cachedNetworkError, it is never reset.
     */
    private Boolean cachedNetworkPoor = null;

    public ErrorEvent(int type) {
        this.type = type;
    }

    public ErrorEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public ErrorEvent(int type, int code, Object cause) {
        this.type = type;
        this.code = code;
        this.cause = cause;
    }

    public ErrorEvent(int type, Object cause) {
        this.type = type;
        this.cause = cause;
    }

    public static ErrorEvent of(int type, HttpException e) {
        // The code is copied from the exception at creation time, so later changes to it are not
        // reflected.
        return new ErrorEvent(type, e.getCode(), e);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getCause() {
        return cause;
    }

    public void setCause(Object cause) {
        this.cause = cause;
    }

    /**
     * @return 是否为网络错误
     */
    public boolean isNetworkError2() {
        // Computed on the first call only; a later setCause does not change the cached answer.
        if (cachedNetworkError == null) {
            if (cause != null && cause instanceof HttpException) {
                // The instanceof test already fails for null, so a null cause falls to false.
                cachedNetworkError = ((HttpException) cause).isNetworkError();
            } else {
                cachedNetworkError = false;
            }
        }
        return cachedNetworkError;
    }

    public boolean isNetworkPoor2() {
        if (cachedNetworkPoor == null) {
            if (cause != null && cause instanceof HttpException) {
                cachedNetworkPoor = ((HttpException) cause).isNetworkPoor();
            } else {
                cachedNetworkPoor = false;
            }
        }
        return cachedNetworkPoor;
    }

    public boolean isOtherError() {
        // True when the cause is not an HttpException, or is one that reports neither a network
        // error nor a poor network.
        return !isNetworkError2() && !isNetworkPoor2();
    }

    public String getDisplayMessage() {
        if (cause != null) {
            if (cause instanceof HttpException) {
                String desc = ((HttpException) cause).getDesc();
                // Falls back to getMessage when the description is null or empty.
                return TextUtils.isEmpty(desc) ? ((HttpException) cause).getMessage() : desc;
            } else {
                return cause.toString();
            }
        } else {
            // With no cause, the result is an empty string rather than null.
            return "";
        }
    }
}
