/*
 * Performs a NetRequest synchronously with OkHttp and returns its status, headers and body as a
 * NetResponse. Each call builds a fresh client with 10-second timeouts and SslConfigurer trust,
 * but every one of those clients shares the single disk cache this engine holds. When the device
 * reports no connection, the request is answered from that cache only. A cached answer is then
 * accepted only if its X-Res-Expire header is present and not yet past. Any IOException is
 * rethrown as NetException.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;
import android.util.Log;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.net.api.SslConfigurer;
import com.pelrorex.tryfits.common.net.exception.NetException;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpEngine implements HttpEngine {

    private Context context;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the most the cache directory may hold.
     */
    private final static int CACHE_SIZE = 5 * 1024 * 1024;
    private Cache cache = null;

    public OkHttpEngine(Context context) {
        this.context = context;
        File httpCacheDir = new File(context.getCacheDir(), "okhttp");
        // Created once per engine and handed to every per-call client, so cached responses persist
        // between calls.
        cache = new Cache(httpCacheDir, CACHE_SIZE);
    }

    @Override
    public NetResponse execute(NetRequest request) throws NetException {
        try {
            Headers.Builder headersBuilder = new Headers.Builder();
            Map<String, String> headers = request.getHeaders();
            // A null or empty header map just sends the request with no extra headers.
            if (headers != null && headers.size() > 0) {
                for (String headerName : headers.keySet()) {
                    headersBuilder.add(headerName, headers.get(headerName));
                }
            }

            RequestBody requestBody = RequestBody
                    .create(MediaType.parse(request.getContentType()), request.getBody());
            if (request.getMethod() == NetRequest.Method.GET) {
                // OkHttp rejects a body on GET, so the one built above is dropped for that method.
                requestBody = null;
            }
            Request.Builder builder = new Request.Builder()
                    .headers(headersBuilder.build())
                    .url(request.getUrl())
                    .method(request.getMethod().name(), requestBody);
            // Offline, FORCE_CACHE makes OkHttp answer only from the cache; a miss comes back as a
            // 504 without touching the network.
            if (!DensityUtils.isNetworkConnected(context)) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            Request okhttpRequest = builder.build();
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
            SslConfigurer.configureSsl(context, okHttpClientBuilder);
            okHttpClientBuilder.cache(cache);

            // Blocks the calling thread until the exchange finishes or one of the timeouts fires.
            Response response = okHttpClientBuilder.build().newCall(okhttpRequest
            ).execute();

            // Non-2xx codes are not errors here; they are returned for the caller to judge.
            int statusCode = response.code();

            if (CommonApplication.DEBUG)
                Log.i("Request", request.getUrl() + " 返回StatusCode : " + statusCode);

            Map<String, String> responseHeaders = new HashMap<>();
            Headers responseHeadersList = response.headers();
            // A header name that appears more than once keeps only its last value.
            for (int i = 0; i < responseHeadersList.size(); i++) {
                responseHeaders.put(responseHeadersList.name(i), responseHeadersList.value(i));
            }
            // Connectivity is checked again after the call. Offline, a missing X-Res-Expire (as on
            // a cache miss) or an expiry that DateUtil.isBeforeNow reports as past fails with
            // NetException instead of returning the body.
            if (!DensityUtils.isNetworkConnected(context)) {
                String expire = responseHeadersList.get("X-Res-Expire");
                //已过期或者过期时间为空
                if (null == expire || DateUtil.isBeforeNow(expire))
                    throw new NetException(new Exception());
            }
            // bytes() reads the whole body into memory and closes it.
            byte[] responseBody = response.body().bytes();
            return new NetResponse(statusCode, responseBody, responseHeaders);
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetException(e);
        }
    }

}
