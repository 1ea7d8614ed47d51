/*
 * Bundles the RxJava thread choices for Flowables. The transformers, applied with compose(), start
 * upstream work on the io pool and choose whether results arrive on the main thread or stay on io.
 */
package com.pelrorex.tryfits.common.utils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Thread switching for Flowables: transformers for compose(), and the main thread scheduler for
 * observeOn().
 */
public class SchedulerUtils {

    /**
     * Works on the io scheduler and delivers on the main thread.
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn starts the upstream work on an io thread. observeOn then hands each
                // item, the completion and any error to the Android main thread, where views may
                // be touched.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Works and delivers on the io scheduler.
     */
    public static <T> FlowableTransformer<T, T> backgroundSchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // observeOn(io) may move delivery to a different io worker than the one that did
                // the work, and results do not reach the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
