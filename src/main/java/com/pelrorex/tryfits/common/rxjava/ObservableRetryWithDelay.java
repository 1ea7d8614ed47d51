package com.pelrorex.tryfits.common.rxjava;

import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.http.exception.NetworkException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Observable version of FlowableRetryWithDelay with the same rules and shared retry count.
 */
public class ObservableRetryWithDelay implements Function {

    private final int defaultRetries   = 5;    // the number of retry attempts
    private final int retryDelayMs     = 50; // retry delay in milliseconds

    /**
     * The count is never reset, so reusing one instance shares a single retry budget.
     */
    private int retryAttempts = 0;
    private int maxRetries = defaultRetries;

    public ObservableRetryWithDelay() {
    }

    public ObservableRetryWithDelay(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return createRetryHandler((Observable) o);
    }

    public Observable<?> createRetryHandler(Observable<? extends Throwable> attempts) throws Exception {
        // maps each error of the source to a retry signal or to the error itself
        return attempts.flatMap(
            new Function() {

                public ObservableSource<?> apply(Object attempt) throws Exception {
                    return this.handleError((Throwable) attempt);
                }

                public ObservableSource<?> handleError(Throwable error) throws Exception {

                    // a NetworkException is never retried
                    if (!(error instanceof NetworkException)) {
                        HttpException httpException = ExceptionMapper.toHttpException(error);
                        // retry if network badly
                        if (httpException.isNetworkPoor() || httpException.isNetworkError()) {
                            // retry after retryDelayMs
                            if (++retryAttempts <= maxRetries) { // means less than max retry

                                return Observable.timer((long) retryDelayMs, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                    // Emitting the error ends the retry loop and passes it downstream.
                    return Observable.error(error);
                }
            }
        );
    }
}
