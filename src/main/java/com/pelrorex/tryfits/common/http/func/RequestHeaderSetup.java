/*
 * Puts a wait in front of a Completable: a poll on an I/O thread sleeps in 200 ms steps while
 * HttpManager reports a token refresh, and only then is the upstream subscribed.
 */
package com.pelrorex.tryfits.common.http.func;

import android.os.Looper;

import com.pelrorex.tryfits.common.http.HttpManager;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds a request back while the access token is being refreshed, so that the headers added by
 * HeadersInterceptor carry the new token. The wait runs on a background thread.
 */
public class RequestHeaderSetup implements CompletableTransformer {

    private static final long POLL_MILLIS = 200;

    @Override
    public CompletableSource apply(Completable upstream) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // An InterruptedException from the sleep ends the wait with an error, and the
                // upstream is then never subscribed.
                waitWhileRefreshing();
            }
        }).subscribeOn(Schedulers.io()).andThen(upstream);
    }

    private void waitWhileRefreshing() throws InterruptedException {
        while (HttpManager.getInstance().isRefreshing()
                && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Thread.sleep(POLL_MILLIS);
        }
    }
}
