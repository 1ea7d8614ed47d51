/*
 * Runs a Flowable's subscription and cancellation on the io scheduler but delivers items, errors
 * and completion on the Android main thread, so subscribers can work with UI state directly.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class IoMainFlowableTransformer<T> implements FlowableTransformer<T,T> {

    @Override
    public Publisher<T> apply(@NonNull Flowable<T> upstream) {
        return upstream.unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
