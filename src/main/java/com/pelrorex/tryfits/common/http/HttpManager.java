package com.pelrorex.tryfits.common.http;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.http.provider.CertificatePinnerProvider;
import com.pelrorex.tryfits.common.http.provider.SslConfigProvider;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.rxjava.HttpSingleObserver;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.RxHelper;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainSingleTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.MainFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.MainSingleTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.SingleRetryTransformer;

import io.reactivex.j;
import io.reactivex.z;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;

public final class HttpManager {

    private RetrofitClient client;
    private volatile boolean refreshing = false;

    private static volatile HttpManager instance;

    private HttpManager() { }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    private RetrofitClient getClient() {
        if(client == null) {
            client = new RetrofitClient.Builder(CommonApplication.getInstance())
                    .baseUrl(ApiEndpoints.getInstance().getBaseUrl())
                    .validateEagerly(true)
                    .cacheEnabled(true)
                    .cookieEnabled(true)
                    .readTimeout(CommonApplication.readTimeout)
                    .sslConfig(SslConfigProvider.create())
                    .defaultSslConfig()
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .certificatePinner(CertificatePinnerProvider.create())
                    .build();
        }

        return client;
    }

    public Retrofit getRetrofit() {
        return getClient().getRetrofit();
    }

    public void setBaseUrl(String baseUrl) {
        getClient().setBaseUrl(baseUrl);
    }

    public <T> T createService(Class<T> serviceClass) {
        return getClient().createService(serviceClass);
    }

    public ApiService createApiService(String baseUrl) {
        return createServiceForUrl(baseUrl, ApiService.class);
    }

    public <T> T createServiceWithTimeout(int timeout, Class<T> serviceClass) {
        return getClient().createServiceWithTimeout(timeout, serviceClass);
    }

    public <T> T createServiceWithDefaultTimeout(Class<T> serviceClass) {
        return createServiceWithTimeout(HttpTimeouts.LONG_READ_TIMEOUT, serviceClass);
    }

    public <T> T createServiceForUrl(String baseUrl, Class<T> serviceClass) {
        return getRetrofit().f().baseUrl(getClient().normalizeBaseUrl(baseUrl))
                .c().create(serviceClass);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setNetworkCacheEnabled(boolean enabled) {
        getClient().setNetworkCacheEnabled(enabled);
    }

    public <T> io.reactivex.disposables.b subscribeSingle(z<T> source, HttpSingleObserver<T> subscriber) {
        return RxHelper.subscribeSingle(source.a(new MainSingleTransformer<T>())
                .a(new SingleRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.b subscribeSingleWithTransform(z<T> source,
                                              HttpSingleObserver<T> subscriber) {
        return RxHelper.subscribeSingle(source.a(new IoMainSingleTransformer<T>())
                .a(new SingleRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.b subscribeFlowable(j<T> source,
                                             HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.a(new MainFlowableTransformer<T>())
                .a(new FlowableRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.b subscribeFlowableWithRetry(j<T> source,
                                                      HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.a(new IoMainFlowableTransformer<T>())
                .a(new FlowableRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.b subscribeFlowableRaw(j<T> source,
                                    HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.a(new FlowableRetryTransformer<T>()), subscriber);
    }
}
