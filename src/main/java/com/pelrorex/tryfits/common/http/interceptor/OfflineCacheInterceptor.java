/*
 * Lets GET requests fall back to the OkHttp cache when the device has no network, and makes other
 * methods fail at once in that state. When connected, every request goes through unchanged. A
 * cached response is returned only if its X-Res-Expire header is present and DateUtil does not
 * judge it before now. Otherwise a NetworkException is thrown.
 */
package com.pelrorex.tryfits.common.http.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.http.exception.NetworkException;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络情况
 * only-if-cached
 */
public class OfflineCacheInterceptor implements Interceptor {
    private static final String TAG = "CacheAndNetworkInterceptor";

    /**
     * Used only to query connectivity on each call.
     */
    private Context context;

    public OfflineCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        final boolean isGet = "GET".equalsIgnoreCase(request.method());

        if (!DensityUtils.isNetworkConnected(context)) {//网络不可用
            if (!isGet) {
                throw new NetworkException("network can not work!");
            } else {//如果是请求数据
                LogUtils.d(TAG, "get request　and network is not connected, force use cache!");
                // FORCE_CACHE makes OkHttp answer only from cache. With no cached entry it yields
                // a 504 response instead of going to the network, and that response lacks
                // X-Res-Expire, so it fails the check below.
                Response cacheResponse = chain.proceed(request.newBuilder().cacheControl(okhttp3.CacheControl.FORCE_CACHE).build());
                String headerValue = cacheResponse.header("X-Res-Expire");
                if (TextUtils.isEmpty(headerValue) || DateUtil.isBeforeNow(headerValue)) {
                    throw new NetworkException("network can not work!");
                } else {
                    return cacheResponse;
                }
            }
        }
        return chain.proceed(request);
    }

}
