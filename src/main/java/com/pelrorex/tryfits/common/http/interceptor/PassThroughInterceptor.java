/*
 * Hands each request to the next interceptor unchanged, so the chain behaves as if it were absent.
 */
package com.pelrorex.tryfits.common.http.interceptor;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PassThroughInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
