/*
 * Rebuilds each outgoing request with common headers through RequestHeaderBuilder and logs an
 * error when the call runs on the Android main thread. It then passes the rebuilt request down the
 * OkHttp chain. A private helper polls HttpManager's refreshing flag.
 */
package com.pelrorex.tryfits.common.http.interceptor;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.RequestHeaderBuilder;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 加载 header
 */
public class HeadersInterceptor implements Interceptor {

    private final static String TAG = "HeadersInterceptor";

    private boolean waiting = false;

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        // The header builder receives the whole chain and returns the request that is actually
        // sent on.
        Request request = RequestHeaderBuilder.addCommonHeaders(chain);
        // Comparing with the main looper's thread detects a call from the UI thread. This only
        // logs, and the request still proceeds.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            LogUtils.e(TAG, "在主线程中请求数据：" + request.url());
        }
        return chain.proceed(request);
    }

    /**
     * Loops while HttpManager reports a refresh and sleeps 200 ms per pass. On the main thread it
     * logs and breaks out at once instead of blocking.
     */
    private void waitWhileBusy() {
        while (HttpManager.getInstance().isRefreshing()) {
            waiting = true;
            try {
                if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    Thread.sleep(200);
                }else{
                    LogUtils.d(TAG,"thread must not in main thread!");
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
