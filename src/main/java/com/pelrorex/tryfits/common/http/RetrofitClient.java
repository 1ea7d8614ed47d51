/*
 * Wraps one OkHttpClient and one Retrofit, built from a Builder that holds every setting as an
 * optional field. Construction runs in a fixed order. The Retrofit builder takes the normalized
 * base URL, converters and call adapters. The OkHttp builder then installs the interceptors,
 * followed by cache, cookie, TLS and connection settings, and the built client is attached to
 * Retrofit. Each client field mirrors a builder field, so newBuilder can rebuild from an existing
 * client.
 */
package com.pelrorex.tryfits.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.http.cache.SetCookieCache;
import com.pelrorex.tryfits.common.http.cookie.PersistentCookieJar;
import com.pelrorex.tryfits.common.http.cookie.PersistentCookieStore;
import com.pelrorex.tryfits.common.http.ssl.HttpsHelper;
import com.pelrorex.tryfits.common.http.ssl.SslConfig;
import com.pelrorex.tryfits.common.http.interceptor.HeadersInterceptor;
import com.pelrorex.tryfits.common.http.interceptor.NetworkCacheInterceptor;
import com.pelrorex.tryfits.common.http.interceptor.OfflineCacheInterceptor;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.CookieJar;
import okhttp3.EventListener;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes: the size of the disk cache that build() creates when
     * caching is on and no Cache was given.
     */
    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024L;
    /**
     * Used only when the builder has no connection pool: at most 5 idle connections, each evicted
     * after 8 idle seconds.
     */
    private static final int MAX_IDLE_CONNECTIONS = 5;
    private static final long KEEP_ALIVE_SECONDS = 8;

    /**
     * Once the constructor has run, these fields hold the builder's values, which is what lets
     * Builder(RetrofitClient) copy them back.
     */
    private Context context;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    private String baseUrl;
    private List<Interceptor> interceptors = new ArrayList<>();
    private List<Interceptor> networkInterceptors = new ArrayList<>();
    private List<Converter.Factory> converterFactories = new ArrayList<>();
    private List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    private Call.Factory callFactory;
    private Executor callbackExecutor;
    private boolean validateEagerly;
    private Authenticator authenticator;
    private Cache cache;
    private File cacheDirectory;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;
    private Proxy proxy;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private boolean loggingEnabled = false;
    private boolean cookieEnabled = false;
    private boolean cacheEnabled = true;
    private boolean retryOnConnectionFailure = true;
    private boolean followRedirects = true;
    private boolean followSslRedirects = true;
    private CertificatePinner certificatePinner;
    private ConnectionPool connectionPool;
    private CookieJar cookieJar;
    private Interceptor cacheInterceptor;
    private EventListener.Factory eventListenerFactory;

    /**
     * context and baseUrl are set first because createRetrofitBuilder reads this.baseUrl and
     * createOkHttpBuilder reads this.context for the cookie store. createOkHttpBuilder briefly
     * stores the builder's OkHttpClient in this.okHttpClient. The next assignment replaces it with
     * the newly built client, which Retrofit then uses.
     */
    private RetrofitClient(RetrofitClient.Builder builder) {
        this.context = builder.context;
        this.baseUrl = builder.baseUrl;
        Retrofit.Builder retrofitBuilder = this.createRetrofitBuilder(builder);
        OkHttpClient.Builder okHttpBuilder = this.createOkHttpBuilder(builder);
        this.okHttpClient = okHttpBuilder.build();
        retrofitBuilder.client(this.okHttpClient);
        this.retrofit = retrofitBuilder.build();
    }

    /**
     * The new builder starts from this client's settings and its OkHttpClient. Its interceptor and
     * factory lists are the same list objects held here, so adding to them also changes this
     * client's lists.
     */
    public RetrofitClient.Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Supplied converters and call adapters replace the defaults rather than adding to them. An
     * empty list gets Gson or the RxJava2 adapter, but supplying even one converter means Gson is
     * not installed. The call factory and callback executor are set only when non-null; otherwise
     * Retrofit keeps its own defaults.
     */
    private Retrofit.Builder createRetrofitBuilder(Builder builder) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(this.normalizeBaseUrl(this.baseUrl));
        this.converterFactories = builder.converterFactories;
        if (!this.converterFactories.isEmpty()) {
            Iterator iterator = this.converterFactories.iterator();

            while (iterator.hasNext()) {
                Converter.Factory factory = (Converter.Factory) iterator.next();
                retrofitBuilder.addConverterFactory(factory);
            }
        } else {
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        }

        this.callAdapterFactories = builder.callAdapterFactories;
        if (!this.callAdapterFactories.isEmpty()) {
            Iterator iterator = this.callAdapterFactories.iterator();

            while (iterator.hasNext()) {
                CallAdapter.Factory factory = (CallAdapter.Factory) iterator.next();
                retrofitBuilder.addCallAdapterFactory(factory);
            }
        } else {
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }


        this.callFactory = builder.callFactory;
        if (this.callFactory != null) {
            retrofitBuilder.callFactory(this.callFactory);
        }

        this.callbackExecutor = builder.callbackExecutor;
        if (this.callbackExecutor != null) {
            retrofitBuilder.callbackExecutor(this.callbackExecutor);
        }

        // With eager validation on, Retrofit checks every method of a service interface when
        // create() is called, so a bad annotation fails at creation rather than at first use.
        this.validateEagerly = builder.validateEagerly;
        retrofitBuilder.validateEagerly(this.validateEagerly);
        return retrofitBuilder;
    }

    public String normalizeBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiEndpoints.getInstance().getBaseUrl();
        }

        if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
            baseUrl = "http://" + baseUrl;
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * An existing OkHttpClient from the builder becomes the starting point, so its other settings
     * carry over. removeInstalled first strips the interceptors this method is about to add again,
     * so a rebuilt client does not run them twice.
     */
    private OkHttpClient.Builder createOkHttpBuilder(Builder builder) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        this.okHttpClient = builder.okHttpClient;
        if (this.okHttpClient != null) {
            okHttpClientBuilder = this.okHttpClient.newBuilder();
            removeInstalled(okHttpClientBuilder.interceptors(), builder.interceptors, builder.cacheInterceptor);
            removeInstalled(okHttpClientBuilder.networkInterceptors(), builder.networkInterceptors, null);
        }

        // HttpManager sets only readTimeout, so connect and write stay 0 here and take the
        // fallback below.
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        // unset timeouts fall back to 10 seconds
        okHttpClientBuilder.connectTimeout((long) (this.connectTimeout == 0 ? 10 : this.connectTimeout), TimeUnit.SECONDS).readTimeout((long) (this.readTimeout == 0 ? 10 : this.readTimeout), TimeUnit.SECONDS).writeTimeout((long) (this.writeTimeout == 0 ? 10 : this.writeTimeout), TimeUnit.SECONDS);


        // Added first, so it is the outermost application interceptor. Caller interceptors, the
        // cache interceptor and the network cache interceptor follow in that order.
        okHttpClientBuilder.addInterceptor(new HeadersInterceptor());

        this.interceptors = builder.interceptors;
        if (!this.interceptors.isEmpty()) {
            okHttpClientBuilder.interceptors().addAll(this.interceptors);
        }

        this.networkInterceptors = builder.networkInterceptors;
        if (!this.networkInterceptors.isEmpty()) {
            okHttpClientBuilder.networkInterceptors().addAll(this.networkInterceptors);
        }

        this.cacheInterceptor = builder.cacheInterceptor;
        if (this.cacheInterceptor != null) {
            okHttpClientBuilder.addInterceptor(this.cacheInterceptor);
        }


        this.connectionPool = builder.connectionPool;
        if (this.connectionPool == null) {
            this.connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        }

        okHttpClientBuilder.connectionPool(this.connectionPool);

        // Installed on every build, so setNetworkCacheEnabled has exactly one instance to find.
        okHttpClientBuilder.addInterceptor(new NetworkCacheInterceptor());
        this.cacheEnabled = builder.cacheEnabled;
        this.cache = builder.cache;
        // A Cache is ignored when cacheEnabled is false. build() supplies one whenever caching is
        // on, so with caching on this branch is always taken.
        if(this.cacheEnabled && this.cache != null) {
            okHttpClientBuilder.cache(this.cache);
        }
        this.cookieEnabled = builder.cookieEnabled;
        this.cookieJar = builder.cookieJar;
        // With cookies on and no jar given, a persistent jar is installed over this client's
        // context. It is not kept in this.cookieJar, so a rebuilt client creates a fresh one. A
        // supplied jar is installed even when cookieEnabled is false.
        if(this.cookieEnabled && this.cookieJar == null) {
            okHttpClientBuilder.cookieJar(new PersistentCookieJar(
                    new SetCookieCache(),
                    new PersistentCookieStore(this.context)));
        }
        if(this.cookieJar != null) {
            okHttpClientBuilder.cookieJar(this.cookieJar);
        }

        this.eventListenerFactory = builder.eventListenerFactory;
        if(this.eventListenerFactory != null) {
            okHttpClientBuilder.eventListenerFactory(this.eventListenerFactory);
        }

        this.authenticator = builder.authenticator;
        if(this.authenticator != null) {
            okHttpClientBuilder.authenticator(this.authenticator);
        }

        this.certificatePinner = builder.certificatePinner;
        if(this.certificatePinner != null) {
            okHttpClientBuilder.certificatePinner(this.certificatePinner);
        }

        this.hostnameVerifier = builder.hostnameVerifier;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        // The socket factory and trust manager are applied only as a pair; if either is null, the
        // TLS setup already in the OkHttp builder stays.
        if(this.sslSocketFactory != null && this.trustManager != null) {
            okHttpClientBuilder.sslSocketFactory(this.sslSocketFactory, this.trustManager);
        }

        if(this.hostnameVerifier != null) {
            okHttpClientBuilder.hostnameVerifier(this.hostnameVerifier);
        }

        this.proxy = builder.proxy;
        if(this.proxy != null) {
            okHttpClientBuilder.proxy(this.proxy);
        }

        // These three flags default to true in the Builder, matching OkHttp's own defaults.
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        okHttpClientBuilder.retryOnConnectionFailure(this.retryOnConnectionFailure);

        this.followRedirects = builder.followRedirects;
        okHttpClientBuilder.followRedirects(this.followRedirects);

        this.followSslRedirects = builder.followSslRedirects;
        okHttpClientBuilder.followSslRedirects(this.followSslRedirects);

        return okHttpClientBuilder;
    }

    /**
     * Removes in place every instance of the three built-in interceptor types, the extra
     * interceptor, and anything in the list about to be re-added. Example: a client holding
     * HeadersInterceptor, A, OfflineCacheInterceptor and NetworkCacheInterceptor, rebuilt with
     * added = [A], is left with an empty list before createOkHttpBuilder adds all four back.
     */
    private static void removeInstalled(List<Interceptor> installed, List<Interceptor> added, Interceptor extra) {
        Iterator<Interceptor> iterator = installed.iterator();
        while (iterator.hasNext()) {
            Interceptor interceptor = iterator.next();
            if (interceptor instanceof HeadersInterceptor || interceptor instanceof NetworkCacheInterceptor
                    || interceptor instanceof OfflineCacheInterceptor || interceptor == extra || added.contains(interceptor)) {
                iterator.remove();
            }
        }
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Starts from the shared client's builder, so interceptors, cache, cookies and TLS carry over
     * and only the timeouts change. The Retrofit copy keeps the current base URL and factories.
     */
    public <T> T createServiceWithTimeout(int timeout, Class<T> serviceClass) {
        OkHttpClient.Builder okHttpClientBuilder = this.okHttpClient.newBuilder();
        okHttpClientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS);

        OkHttpClient client = okHttpClientBuilder.build();
        return retrofit.newBuilder().client(client)
                .build().create(serviceClass);
    }

    /**
     * okHttpClient stays the same, and services created before this call keep their old base URL.
     */
    public void setBaseUrl(String baseUrl) {
        retrofit = retrofit.newBuilder().baseUrl(normalizeBaseUrl(baseUrl)).build();
    }

    /**
     * Searches the live client's application interceptors and toggles the first
     * NetworkCacheInterceptor found; the null or empty check makes this a no-op when there is
     * nothing to search.
     */
    public void setNetworkCacheEnabled(boolean enabled) {
        List<Interceptor> interceptorList = okHttpClient.interceptors();
        if(interceptorList == null || interceptorList.isEmpty())
            return ;

        for (Interceptor interceptor : interceptorList) {
            if(interceptor instanceof NetworkCacheInterceptor) {
                ((NetworkCacheInterceptor) interceptor).setEnabled(enabled);
                break;
            }
        }
    }


    /**
     * Unset values mean built-in behaviour: timeouts of 0 become 10 seconds, caching is on,
     * cookies are off, and retries and redirects are followed.
     */
    protected static final class Builder {
        private Context context;
        private String baseUrl;
        private List<Interceptor> interceptors = new ArrayList<>();
        private List<Interceptor> networkInterceptors = new ArrayList<>();
        private List<Converter.Factory> converterFactories = new ArrayList<>();
        private List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private Call.Factory callFactory;
        private Executor callbackExecutor;
        private boolean validateEagerly;

        private Authenticator authenticator;
        private OkHttpClient okHttpClient;
        private boolean loggingEnabled = false;
        private boolean cookieEnabled = false;
        private boolean cacheEnabled = true;
        private Cache cache;
        private File cacheDirectory;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private HostnameVerifier hostnameVerifier;
        private CertificatePinner certificatePinner;
        private Proxy proxy;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private boolean retryOnConnectionFailure = true;
        private boolean followRedirects = true;
        private boolean followSslRedirects = true;
        private CookieJar cookieJar;
        private ConnectionPool connectionPool;
        private Interceptor cacheInterceptor;
        private EventListener.Factory eventListenerFactory;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Fields are copied by reference, so the interceptor and factory lists are shared with the
         * source client. cacheDirectory is not copied but cache is, so build() reuses the existing
         * Cache instead of creating one.
         */
        Builder(RetrofitClient retrofitClient) {
            this.context = retrofitClient.context;
            this.interceptors = retrofitClient.interceptors;
            this.networkInterceptors = retrofitClient.networkInterceptors;
            this.converterFactories = retrofitClient.converterFactories;
            this.callAdapterFactories = retrofitClient.callAdapterFactories;
            this.callFactory = retrofitClient.callFactory;
            this.baseUrl = retrofitClient.baseUrl;
            this.callbackExecutor = retrofitClient.callbackExecutor;
            this.validateEagerly = retrofitClient.validateEagerly;
            this.okHttpClient = retrofitClient.okHttpClient;
            this.loggingEnabled = retrofitClient.loggingEnabled;
            this.cookieEnabled = retrofitClient.cookieEnabled;
            this.cacheEnabled = retrofitClient.cacheEnabled;
            this.hostnameVerifier = retrofitClient.hostnameVerifier;
            this.certificatePinner = retrofitClient.certificatePinner;
            this.cookieJar = retrofitClient.cookieJar;
            this.connectTimeout = retrofitClient.connectTimeout;
            this.readTimeout = retrofitClient.readTimeout;
            this.writeTimeout = retrofitClient.writeTimeout;
            this.cache = retrofitClient.cache;
            this.proxy = retrofitClient.proxy;
            this.connectionPool = retrofitClient.connectionPool;
            this.authenticator = retrofitClient.authenticator;
            this.eventListenerFactory = retrofitClient.eventListenerFactory;
            this.retryOnConnectionFailure = retrofitClient.retryOnConnectionFailure;
            this.followRedirects = retrofitClient.followRedirects;
            this.sslSocketFactory = retrofitClient.sslSocketFactory;
            this.trustManager = retrofitClient.trustManager;
            this.followSslRedirects = retrofitClient.followSslRedirects;
            this.cacheInterceptor = retrofitClient.cacheInterceptor;

        }

        public RetrofitClient.Builder callFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        /**
         * Null arguments are ignored here and in the other add methods, so optional interceptors
         * can be passed without a check.
         */
        public RetrofitClient.Builder addInterceptor(Interceptor interceptor) {
            if(interceptor != null) {
                this.interceptors.add(interceptor);
            }
            return this;
        }

        public RetrofitClient.Builder addNetworkInterceptor(Interceptor interceptor) {
            if(interceptor != null) {
                this.networkInterceptors.add(interceptor);
            }
            return this;
        }

        public RetrofitClient.Builder addConverterFactory(Converter.Factory converterFactory) {
            if(converterFactory != null) {
                this.converterFactories.add(converterFactory);
            }
            return this;
        }

        public RetrofitClient.Builder addCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
            if(callAdapterFactory != null) {
                this.callAdapterFactories.add(callAdapterFactory);
            }
            return this;
        }

        public RetrofitClient.Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RetrofitClient.Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public RetrofitClient.Builder validateEagerly(boolean validateEagerly) {
            this.validateEagerly = validateEagerly;
            return this;
        }

        public RetrofitClient.Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public RetrofitClient.Builder loggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public RetrofitClient.Builder cookieEnabled(boolean enabled) {
            this.cookieEnabled = enabled;
            return this;
        }

        public RetrofitClient.Builder cacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        /**
         * A null config leaves the earlier socket factory and trust manager in place, so a later
         * call overrides them only when it has something to set.
         */
        public RetrofitClient.Builder sslConfig(SslConfig sslConfig) {
            if(sslConfig != null) {
                this.sslSocketFactory = sslConfig.getSocketFactory();
                this.trustManager = sslConfig.getTrustManager();
            }

            return this;
        }

        /**
         * Needs the context passed to the constructor. If HttpsHelper returns null, whatever an
         * earlier sslConfig call set is kept.
         */
        public RetrofitClient.Builder defaultSslConfig() {
            return sslConfig(HttpsHelper.createSslConfigFromAssets(this.context));
        }

        public RetrofitClient.Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public RetrofitClient.Builder certificatePinner(CertificatePinner certificatePinner) {
            this.certificatePinner = certificatePinner;
            return this;
        }

        public RetrofitClient.Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public RetrofitClient.Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public RetrofitClient.Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public RetrofitClient.Builder writeTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        /**
         * Passes a fixed max age to cacheMaxAge, which formats it as "max-age=<n>" with the
         * default locale before calling cacheWithControl.
         */
        public RetrofitClient.Builder cache(Cache cache) {
            return this.cacheMaxAge(cache, 259200);
        }

        public RetrofitClient.Builder cacheMaxAge(Cache cache, int maxAge) {
            String cacheControl = String.format(Locale.getDefault(), "max-age=%1$d", maxAge);
            return this.cacheWithControl(cache, cacheControl);
        }

        /**
         * An OfflineCacheInterceptor is created only if no cache interceptor is set yet. A custom
         * interceptor is kept, repeated calls never add a second one, and the Cache itself is
         * replaced each time.
         */
        public RetrofitClient.Builder cacheWithControl(Cache cache, String cacheControl) {
            if (this.cacheInterceptor == null) {
                this.cacheInterceptor = new OfflineCacheInterceptor(this.context);
            }
            this.cache = cache;
            return this;
        }

        public RetrofitClient.Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public RetrofitClient.Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public RetrofitClient.Builder connectionPool(ConnectionPool connectionPool) {
            this.connectionPool = connectionPool;
            return this;
        }

        /**
         * Replaces any cache interceptor, including one that cache() created. Passing null lets
         * build() create an OfflineCacheInterceptor again when caching is on.
         */
        public RetrofitClient.Builder cacheInterceptor(Interceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public RetrofitClient.Builder authenticator(Authenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public RetrofitClient.Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        public RetrofitClient.Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public RetrofitClient.Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public RetrofitClient.Builder followSslRedirects(boolean followSslRedirects) {
            this.followSslRedirects = followSslRedirects;
            return this;
        }

        /**
         * A null or empty base URL throws IllegalStateException, even though normalizeBaseUrl
         * could fall back to the default. With caching on, missing pieces are filled in: an
         * "okhttp" folder under context.getCacheDir(), a 10 MiB Cache, and an
         * OfflineCacheInterceptor through cache(cache). In that case context must be non-null.
         */
        public RetrofitClient build() {
            if(this.baseUrl != null && !this.baseUrl.equalsIgnoreCase("")) {
                if(cacheEnabled) {
                    if(cacheDirectory == null) {
                        cacheDirectory = new File(context.getCacheDir(), "okhttp");
                    }

                    if(cache == null) {
                        cache = new Cache(cacheDirectory, CACHE_SIZE_BYTES);
                    }


                    this.cache(cache);
                }

                return new RetrofitClient(this);
            } else {
                throw new IllegalStateException("Base url required.");
            }
        }
    }
}
