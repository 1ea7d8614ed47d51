/*
 * An application interceptor that sets each request's cache control from a flag switched at
 * runtime. While the flag is on, requests pass unchanged.
 */
package com.pelrorex.tryfits.common.http.interceptor;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets requests use the HTTP cache while enabled; when disabled every request is forced to the
 * network (HttpManager.setNetworkCacheEnabled).
 */
public class NetworkCacheInterceptor implements Interceptor {

    /**
     * volatile, so a change made on one thread is seen by OkHttp's threads on their next request.
     */
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            // FORCE_NETWORK makes OkHttp skip any cached response for this request.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
        }
        return chain.proceed(request);
    }
}
