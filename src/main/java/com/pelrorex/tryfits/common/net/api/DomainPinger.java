/*
 * Times how quickly a server answers a GET to its /ping path and reports the result asynchronously
 * through a CheckCallback. A successful answer carries the round-trip milliseconds and the checked
 * URL. Any failure carries Long.MAX_VALUE with code -2, so a failed domain never compares faster
 * than one that answered.
 */
package com.pelrorex.tryfits.common.net.api;

import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 域名响应速度检测器
 */
public class DomainPinger {

    private static final String TAG = "PingDomainHandler";

    public static abstract class CheckCallback {

        public int code = 0;

        public abstract void onResult(AbsResponse<Long> response);
    }

    private static volatile DomainPinger instance;

    /**
     * Creates the instance on the first call that finds it null.
     */
    public static DomainPinger getInstance() {
        if (instance == null) {
            synchronized (DomainPinger.class) {
                instance = new DomainPinger();
            }
        }
        return instance;
    }

    private DomainPinger() {}

    /**
     * 检测域名响应时间
     * @param url           要检测的域名URL
     * @param callback      回调
     */
    public void checkDomain(String url, final CheckCallback callback) {

        // Rejects a null callback up front, before any request is queued, rather than failing
        // later on OkHttp's worker thread.
        if (callback == null) {
            throw new NullPointerException("CheckCallBack is null");
        }

        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        // Appends /ping to the given base, so a URL B becomes B/ping.
        builder.method("GET", body).url(url + "/ping");

        final Request request = builder.build();

        // A default client, with neither SslConfigurer trust nor custom timeouts.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient httpClient = clientBuilder.build();
        Call call = httpClient.newCall(request);

        // enqueue returns at once; both callbacks below run on an OkHttp dispatcher thread, not on
        // the caller's thread.
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, e.toString());
                AbsResponse<Long> response = new AbsResponse<>(Long.MAX_VALUE);
                response.code = -2;
                callback.onResult(response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Starts at Long.MAX_VALUE, so a non-2xx status keeps that value along with code
                // -2.
                AbsResponse<Long> responseModel = new AbsResponse<>(Long.MAX_VALUE);
                if (response.isSuccessful()) {
                    // Uses OkHttp's send and receive timestamps, so a request sent at 1000 ms and
                    // answered at 1085 ms reports 85.
                    responseModel.setData(response.receivedResponseAtMillis() - response.sentRequestAtMillis());
                    responseModel.setMsg(url);
                }
                else
                    responseModel.code = -2;

                LogUtils.d(TAG, responseModel.toString());
                callback.onResult(responseModel);
            }
        });
    }
}
