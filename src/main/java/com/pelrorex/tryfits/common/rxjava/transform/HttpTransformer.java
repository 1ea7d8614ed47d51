/*
 * Applies RequestHeaderSetup to a Completable through compose, so callers get that setup by
 * composing one transformer object.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import com.pelrorex.tryfits.common.http.func.RequestHeaderSetup;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;

public class HttpTransformer implements CompletableTransformer {

    @Override
    public CompletableSource apply(Completable upstream) {

        return upstream.compose(new RequestHeaderSetup());
    }
}
