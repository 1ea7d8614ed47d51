package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IoMainCompletableTransformer implements CompletableTransformer {

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
