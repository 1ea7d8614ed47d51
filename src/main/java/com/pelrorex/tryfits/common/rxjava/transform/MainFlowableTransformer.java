/*
 * Keeps a Flowable entirely on the Android main thread: subscription, cancellation and delivery
 * all go through AndroidSchedulers.mainThread, so any blocking upstream work would block that
 * thread.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import org.reactivestreams.Publisher;

public class MainFlowableTransformer<T> implements FlowableTransformer<T, T> {

    @Override
    public Publisher<T> apply(@NonNull Flowable<T> upstream) {
        return upstream.unsubscribeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
