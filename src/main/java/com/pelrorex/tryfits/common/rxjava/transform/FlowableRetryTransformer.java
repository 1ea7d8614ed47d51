/*
 * Applies a retry policy to a Flowable through retryWhen, passing a new FlowableRetryWithDelay
 * that receives the upstream errors and, through the publisher it returns, decides whether to
 * resubscribe.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.annotations.NonNull;

import org.reactivestreams.Publisher;

import com.pelrorex.tryfits.common.rxjava.FlowableRetryWithDelay;

public class FlowableRetryTransformer<T> implements FlowableTransformer<T, T> {

    @Override
    public Publisher<T> apply(@NonNull Flowable<T> upstream) {

        return upstream.retryWhen(new FlowableRetryWithDelay());
    }
}
