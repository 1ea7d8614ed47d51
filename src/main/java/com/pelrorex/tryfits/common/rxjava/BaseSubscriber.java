package com.pelrorex.tryfits.common.rxjava;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Flowable subscriber base whose subscribe, next, error and complete hooks do nothing by default;
 * RxHelper.subscribeFlowable requests the items before calling onSubscribe.
 */
public abstract class BaseSubscriber<T> implements FlowableSubscriber<T> {

    @Override
    public void onSubscribe(Subscription subscription) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
