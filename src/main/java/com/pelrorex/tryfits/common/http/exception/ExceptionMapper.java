/*
 * Converts any Throwable from a request into the app's HttpException. Checks run from most to
 * least specific: an existing HttpException passes through, and a Retrofit HTTP error has its
 * error body parsed. Network failures are classified next, and whatever remains becomes
 * unknownError with the original kept as cause.
 */
package com.pelrorex.tryfits.common.http.exception;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.net.response.ErrorCode;
import com.pelrorex.tryfits.common.net.response.ErrorResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Maps any error of a request to an HttpException. A non-2xx response gives the code and message
 * of its {code, msg} body; a failure to connect is a network error and a timeout or broken
 * connection a poor network, both with code networkError; anything else is unknownError.
 */
public class ExceptionMapper {

    public static HttpException toHttpException(Throwable e) {
        if (e instanceof HttpException) {
            return (HttpException) e;
        }

        if (e instanceof retrofit2.HttpException) {
            return fromResponse((retrofit2.HttpException) e);
        }

        // NetworkException is itself an IOException, as are the three socket errors. This test
        // must therefore stay ahead of the IOException branch, or these errors would be flagged as
        // a poor network instead.
        if (e instanceof NetworkException || e instanceof UnknownHostException
                || e instanceof ConnectException || e instanceof NoRouteToHostException) {
            HttpException httpException = new HttpException(ErrorCode.networkError, e.getMessage(), e);
            httpException.setNetworkError(true);
            return httpException;
        }

        // Covers timeouts and any other I/O failure that reaches this point.
        if (e instanceof InterruptedIOException || e instanceof IOException) {
            HttpException httpException = new HttpException(ErrorCode.networkError, e.getMessage(), e);
            httpException.setNetworkPoor(true);
            return httpException;
        }

        // A null throwable fails every instanceof test and lands here with a null message and a
        // null cause.
        return new HttpException(ErrorCode.unknownError, e == null ? null : e.getMessage(), e);
    }

    private static HttpException fromResponse(retrofit2.HttpException e) {
        ErrorResponse errorResponse = null;
        Response<?> response = e.response();
        if (response != null) {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // peek reads the body without consuming it, so the raw error body stays
                    // readable elsewhere. Example: {"code":401,"msg":"denied"} yields code 401 and
                    // desc denied, while a body with no code field leaves code at 0.
                    errorResponse = new Gson().fromJson(errorBody.source().peek().readUtf8(), ErrorResponse.class);
                } catch (Exception parseError) {
                    // Malformed JSON or a read failure falls through to unknownError below, as
                    // does a null result.
                    errorResponse = null;
                }
            }
        }

        if (errorResponse == null) {
            return new HttpException(ErrorCode.unknownError, e.getMessage(), e);
        }

        HttpException httpException = new HttpException(errorResponse.code, e.getMessage(), e);
        httpException.setDesc(errorResponse.msg);
        return httpException;
    }
}
