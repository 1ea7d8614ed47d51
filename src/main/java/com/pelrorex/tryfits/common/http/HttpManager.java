/*
 * Process-wide entry point for network access. One lazily built RetrofitClient, pointed at the
 * ApiEndpoints base URL, backs every service handed out here: the shared Retrofit, a copy with
 * another base URL, or a copy with other timeouts. The subscribe helpers add a scheduler
 * transformer and a retry transformer to a Single or Flowable, then pass it to RxHelper. The
 * volatile refreshing flag is shared state that TokenRefresher clears when a refresh ends.
 */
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

import io.reactivex.Flowable;
import io.reactivex.Single;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;

public final class HttpManager {

    private RetrofitClient client;
    private volatile boolean refreshing = false;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a
     * half-constructed instance, and the lock is taken only while no instance exists yet.
     */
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

    /**
     * Builds the client on first use and returns the same one afterwards. It turns on eager
     * validation, HTTP caching and persistent cookies, and sets only the read timeout, so connect
     * and write fall back to 10 seconds. sslConfig runs before defaultSslConfig, so the
     * assets-based config replaces the provider's whenever it is non-null.
     */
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
                        // Every host check goes to the platform's default HttpsURLConnection
                        // verifier, which is looked up on each call.
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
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

    /**
     * Only the shared Retrofit is replaced, so services created earlier keep the old base URL.
     */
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

    /**
     * Example: connect, read and write all become LONG_READ_TIMEOUT, 30 seconds, instead of the
     * client's own values.
     */
    public <T> T getService(Class<T> serviceClass) {
        return createServiceWithTimeout(HttpTimeouts.LONG_READ_TIMEOUT, serviceClass);
    }

    /**
     * The shared Retrofit is left untouched. The copy keeps its client, converters and call
     * adapters, and only the normalized base URL changes, so null or empty falls back to the
     * default endpoint.
     */
    public <T> T createServiceForUrl(String baseUrl, Class<T> serviceClass) {
        return getRetrofit().newBuilder().baseUrl(getClient().normalizeBaseUrl(baseUrl))
                .build().create(serviceClass);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Toggles the interceptor inside the shared OkHttpClient, which createService and
     * createServiceForUrl both use.
     */
    public void setNetworkCacheEnabled(boolean enabled) {
        getClient().setNetworkCacheEnabled(enabled);
    }

    /**
     * Retry is composed after the scheduler transformer, so it wraps that stage and a
     * resubscription passes through it again. Each Single and Flowable pair differs only in using
     * the Main or the IoMain transformer.
     */
    public <T> io.reactivex.disposables.Disposable subscribeSingle(Single<T> source, HttpSingleObserver<T> subscriber) {
        return RxHelper.subscribeSingle(source.compose(new MainSingleTransformer<T>())
                .compose(new SingleRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.Disposable subscribeSingleWithTransform(Single<T> source,
                                              HttpSingleObserver<T> subscriber) {
        return RxHelper.subscribeSingle(source.compose(new IoMainSingleTransformer<T>())
                .compose(new SingleRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.Disposable subscribeFlowable(Flowable<T> source,
                                             HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.compose(new MainFlowableTransformer<T>())
                .compose(new FlowableRetryTransformer<T>()), subscriber);
    }

    public <T> io.reactivex.disposables.Disposable subscribeFlowableWithRetry(Flowable<T> source,
                                                      HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.compose(new IoMainFlowableTransformer<T>())
                .compose(new FlowableRetryTransformer<T>()), subscriber);
    }

    /**
     * No scheduler transformer is added, so the source runs on whatever schedulers it already has.
     */
    public <T> io.reactivex.disposables.Disposable subscribeFlowableRaw(Flowable<T> source,
                                    HttpSubscriber<T> subscriber) {
        return RxHelper.subscribeFlowable(source.compose(new FlowableRetryTransformer<T>()), subscriber);
    }
}
