/*
 * Gives a Single the retry policy of FlowableRetryWithDelay through retryWhen. The Single's errors
 * reach the handler as a Flowable, so one handler serves both this and the Flowable transformer.
 */
package com.pelrorex.tryfits.common.rxjava.transform;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.annotations.NonNull;

import com.pelrorex.tryfits.common.rxjava.FlowableRetryWithDelay;

public class SingleRetryTransformer<T> implements SingleTransformer<T, T> {

    @Override
    public SingleSource<T> apply(@NonNull Single<T> upstream) {


        return upstream.retryWhen(new FlowableRetryWithDelay());
    }
}
