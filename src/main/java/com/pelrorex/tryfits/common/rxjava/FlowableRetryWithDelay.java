/*
 * Retry handler for Flowable.retryWhen. It receives the stream of errors from the source and maps
 * each one either to a short timer, whose tick makes retryWhen resubscribe, or to an error, which
 * ends the sequence. Only errors that are not NetworkException, and that the mapper marks as poor
 * or failed network, are retried, up to maxRetries times with a fixed 50 ms wait. The attempt
 * count lives in the instance, so one instance counts every error it handles across all its uses.
 */
package com.pelrorex.tryfits.common.rxjava;

import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.http.exception.NetworkException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class FlowableRetryWithDelay implements Function {

    private final int defaultRetries   = 5;    // the number of retry attempts
    private final int retryDelayMs     = 50; // retry delay in milliseconds

    private int retryAttempts = 0;
    private int maxRetries = defaultRetries;

    public FlowableRetryWithDelay() {
    }

    public FlowableRetryWithDelay(int maxRetries) {
        this.maxRetries = maxRetries;
    }


    @Override
    public Object apply(Object o) throws Exception {
        return createRetryHandler((Flowable) o);
    }

    public Publisher<?> createRetryHandler(Flowable<Throwable> attempts) throws Exception {
        // maps each error of the source to a retry signal or to the error itself
        return attempts.flatMap(
                new Function() {

                    public Publisher<?> apply(Object attempt) throws Exception {
                        return this.handleError((Throwable) attempt);
                    }

                    public Publisher<?> handleError(Throwable error) throws Exception {

                        // a NetworkException is never retried
                        if (!(error instanceof NetworkException)) {
                            HttpException httpException = ExceptionMapper.toHttpException(error);
                            // retry if network badly
                            if (httpException.isNetworkPoor() || httpException.isNetworkError()) {
                                // retry after retryDelayMs
                                if (++retryAttempts <= maxRetries) { // means less than max retry

                                    // With the default of 5, errors one to five each get a 50 ms
                                    // timer and the sixth error is passed on to end the sequence.
                                    return Flowable.timer((long) retryDelayMs, TimeUnit.MILLISECONDS);
                                }
                            }
                        }
                        return Flowable.error(error);
                    }
                }
        );
    }
}
