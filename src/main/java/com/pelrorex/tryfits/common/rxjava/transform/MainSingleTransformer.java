/*
 * Keeps a Single entirely on the Android main thread: subscription, disposal and delivery of its
 * value or error all use AndroidSchedulers.mainThread, so blocking upstream work would stall it.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

public class MainSingleTransformer<T> implements SingleTransformer<T, T> {

    @Override
    public SingleSource<T> apply(@NonNull Single<T> upstream) {
        return upstream.unsubscribeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
