/*
 * Picks a working API base address and runs background network tasks for a long-lived, app-wide
 * instance. checkDomains walks the bundled domain list in order, downloads each entry's published
 * domain list, pings every listed address in parallel, and keeps the first one that answers as the
 * HTTP base URL and a saved preference. Afterwards it starts the update-info and app-config
 * requests. Other public methods send device, notification, event and ad reports, and download
 * share images, recording progress in SharedPreferences. Most subscriptions go into one shared
 * CompositeDisposable that release() clears.
 */
package com.pelrorex.tryfits.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.RequestDatas.PutDevicesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.DomainBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DomainResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ShareImgModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.ssl.HttpsHelper;
import com.pelrorex.tryfits.common.http.ssl.SslConfig;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.HttpTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainCompletableTransformer;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * 处理异步请求的操作
 */

public class TaskManager {

    private static final String TAG = "TaskManager";

    /**
     * Singleton created lazily by getInstance. It holds only the application context, so keeping
     * it in a static field does not pin an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TaskManager instance;

    /**
     * Always the application context taken from the first getInstance call. Context arguments
     * passed to later calls are ignored.
     */
    private Context context;
    /**
     * Guard fields: once assigned, checkUpdateInfo and fetchAppConfig return early. No code here
     * sets them back to null, so each of those requests is started at most once per instance. They
     * are not added to the shared composite, so release() does not cancel them.
     */
    private Disposable updateDisposable;
    private Disposable configDisposable;
    private Disposable domainDisposable;
    /**
     * Holds the report, download and domain-check subscriptions. release() sets it to null, and
     * getDisposables() recreates it on next use.
     */
    private CompositeDisposable disposables;

    /**
     * Position in the bundled domain list that checkDomains is currently trying. It is read by the
     * deferred source and advanced by both retry predicates and by fetchDomainList. Nothing here
     * resets it, so a later checkDomains call starts where the previous one stopped.
     */
    private volatile int domainIndex = 0;

    private TaskManager(Context context) {
        this.context = context;
        this.disposables = new CompositeDisposable();
    }

    /**
     * 获取 TaskManager 对象
     */

    public static TaskManager getInstance(Context context) {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // stop two threads from each building an instance.
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 释放 RxJava 链接耗时操作
     */
    public void release() {
        // Clears and drops the composite so in-flight requests are cancelled. The instance stays
        // usable because getDisposables builds a fresh composite the next time one is needed.
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }

    private CompositeDisposable getDisposables() {
        // Every caller that adds a subscription goes through here, so adding still works after
        // release().
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }


    /**
     * 获取所有的主机地址
     */
    public void checkDomains(final boolean isAuthoLogin) {
        // Chooses a base URL before other requests start. Every path ends by posting
        // SelectDomainData, directly or from the subscriber, so listeners learn that selection is
        // over.
        ApiEndpoints apiEndpoints = ApiEndpoints.getInstance();
        // The domain search only runs when the endpoint reports an empty base URL and that URL is
        // not the fixed local test address. Otherwise the else branch starts the follow-up
        // requests at once.
        if (apiEndpoints.isBaseUrlEmpty() &&
                !TextUtils.equals("http://localtest.gs.example:3500", apiEndpoints.getBaseUrl())) {

            final String[] domains = context.getResources().getStringArray(R.array.domain_list);
            // With no bundled domains there is nothing to probe, so the follow-up requests run
            // right away, the same way as in the else branch.
            if (domains.length == 0) {
                checkUpdateInfo();
                fetchAppConfig();
                EventBusHelper.post(new SelectDomainData());
                return;
            }
            final ArrayList<String> domainList = new ArrayList<>(Arrays.asList(domains));
            // defer re-reads domainIndex each time the chain is resubscribed. A retry therefore
            // picks up the next bundled domain rather than replaying the first. Once the index
            // passes the end of the list it emits an error, which ends the retries.
            domainDisposable = Observable.defer(new Callable<ObservableSource<String>>() {
                @Override
                public ObservableSource<String> call() throws Exception {
                    int domainSize = domainList.size();
                    LogUtils.d(TAG, "defer domain on thread：" + Thread.currentThread().getName() + ", index = " + domainIndex);
                    if (domainIndex < domainSize) {
                        Observable<String> defer = Observable.just(domainList.get(domainIndex));
                        return defer;
                    } else {
                        Observable<String> defer = Observable.error(new Throwable("defer error complate"));
                        return defer;
                    }
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            // Blank entries are dropped, so an empty array item makes no request.
                            // The chain then completes without a value.
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            return addScheme(s);
                        }
                    })
                    .concatMap(new Function<String, ObservableSource<List<DomainBean>>>() {
                        @Override
                        public ObservableSource<List<DomainBean>> apply(String s) throws Exception {
                            // Blocking download of this domain's list. A non-2xx reply or an
                            // IOException becomes an error and triggers the retry below.
                            return fetchDomainList(s);
                        }
                    })
                    .retry(new BiPredicate<Integer, Throwable>() {
                        @Override
                        public boolean test(Integer integer, Throwable throwable) throws Exception {
                            LogUtils.d(TAG, "retry domains on thread：" + Thread.currentThread().getName() + "，integer = " + integer + ", index = " + domainIndex);
                            // The count starts at 1 for the first retry. Example with 3 bundled
                            // domains: a failure at index 0 gives count 1 and moves to index 1, a
                            // failure there gives count 2 and moves to index 2, and a third
                            // failure gives count 3, which is not less than 3, so the error passes
                            // on.
                            if (integer < domainList.size()) {
                                domainIndex++;
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .concatMap(new Function<List<DomainBean>, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(List<DomainBean> list) throws Exception {
                            // Completes with no value if every ping fails. That ends the chain
                            // through the completion action rather than an error.
                            Observable<String> checkOnlineDomains = checkOnlineDomains(list);
                            return checkOnlineDomains;
                        }
                    })
                    .retry(new BiPredicate<Integer, Throwable>() {
                        @Override
                        public boolean test(Integer integer, Throwable throwable) throws Exception {
                            LogUtils.d(TAG, "retry check online domain on thread：" + Thread.currentThread().getName() + ", index = " + domainIndex);
                            // An error during the online check resubscribes the whole upstream
                            // from defer, again at the advanced index. This operator keeps its own
                            // count, independent of the retry above.
                            if (integer < domainList.size()) {
                                domainIndex++;
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .take(1L)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Because of take(1), only the first address that answered arrives
                            // here. The upstream is then disposed and the chain completes, so the
                            // completion action below also runs, after the base URL is set.
                            LogUtils.d(TAG, "save domain  online domain on thread：" + Thread.currentThread().getName());

                            if (!TextUtils.isEmpty(s)) {
                                LogUtils.d(TAG, "save domain success " + s);
                                PreferenceUtils.getInstance(context).putString(ApiEndpoints.tempDomainKey, s);
                            }

                            // The base URL is set even when the string is blank. Only non-blank
                            // values are persisted under tempDomainKey.
                            HttpManager.getInstance().setBaseUrl(s);
                            EventBusHelper.post(new SelectDomainData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Reached when all retries are exhausted. The follow-up requests here
                            // only start when isAuthoLogin is true, unlike the empty-list and
                            // no-check paths, which always start them.
                            EventBusHelper.post(new SelectDomainData());

                            // The subscription has ended, so it is removed from the composite to
                            // keep the composite from holding finished work.
                            getDisposables().remove(domainDisposable);

                            if (isAuthoLogin) {
                                fetchAppConfig();
                                checkUpdateInfo();
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Also runs after a successful emission, because take(1) completes the
                            // chain right after the first value.
                            getDisposables().remove(domainDisposable);

                            if (isAuthoLogin) {
                                fetchAppConfig();
                                checkUpdateInfo();
                            }
                        }
                    });

            // Added after subscribe returns, so release() can cancel a search that is still
            // running.
            getDisposables().add(domainDisposable);
        } else {
            LogUtils.d(TAG, "no need check ");
            // The update and config requests run on their own here, whatever the value of
            // isAuthoLogin.
            checkUpdateInfo();
            fetchAppConfig();
            EventBusHelper.post(new SelectDomainData());
        }
    }

    /**
     * 获取更新信息
     */
    private void checkUpdateInfo() {
        // A non-null handle means the request was already started, even if it has since finished
        // and been disposed.
        if (updateDisposable != null) {
            return;
        }
        updateDisposable = HttpManager.getInstance().createService(ApiService.class)
                .getAppVersion()
                .compose(new IoFlowableTransformer())
                .compose(new FlowableRetryTransformer())
                .subscribe(new Consumer<UpdateInfoResponse>() {
                    @Override
                    public void accept(UpdateInfoResponse updateInfoResponse) throws Exception {
                        LogUtils.d(TAG, "UpdateInfoResponse = " + updateInfoResponse);
                        // Only the received response is handled here. Errors and completion just
                        // dispose the handle.
                        saveUpdateInfo(updateInfoResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (updateDisposable != null && !updateDisposable.isDisposed()) {
                            updateDisposable.dispose();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (updateDisposable != null && !updateDisposable.isDisposed()) {
                            updateDisposable.dispose();
                        }
                    }
                });

    }


    private void saveUpdateInfo(UpdateInfoResponse response) {
        // A null response, or the context being gone, leaves the cache untouched.
        if (response == null || context == null) {
            return;
        }

        // Copies lastShowTime from the cached entry, so a fresh response does not lose the time
        // the update prompt was last shown. Without a cached entry the response is stored as
        // received.
        UpdateInfoResponse updateInfoResponse = UpdateInfoCache.getUpdateInfo(context);
        if (updateInfoResponse != null) {
            response.setLastShowTime(updateInfoResponse.getLastShowTime());
            UpdateInfoCache.saveUpdateInfo(context, response);
        } else {
            UpdateInfoCache.saveUpdateInfo(context, response);
        }
    }

    /**
     * 获取 app config 详细
     */
    private void fetchAppConfig() {
        // Same run-once guard as checkUpdateInfo, using configDisposable.
        if (configDisposable != null) {
            return;
        }
        configDisposable = HttpManager.getInstance().createService(ApiService.class)
                .getAppConfig()
                .compose(new IoFlowableTransformer())
                .compose(new FlowableRetryTransformer())
                .subscribe(new Consumer<AppConfigModel>() {
                    @Override
                    public void accept(AppConfigModel appConfigModel) throws Exception {
                        // The parsed config is handed to AppConfigUtils for storage. Failures are
                        // only disposed, with no retry beyond FlowableRetryTransformer.
                        AppConfigUtils.saveAppConfig(context, appConfigModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (configDisposable != null && !configDisposable.isDisposed()) {
                            configDisposable.dispose();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (configDisposable != null && !configDisposable.isDisposed()) {
                            configDisposable.dispose();
                        }
                    }
                });


    }

    /**
     * 并行 ping 每个域名，发出可访问的地址，全部请求结束后完成
     */
    private Observable<String> checkOnlineDomains(final List<DomainBean> domains) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            // Per-subscription counter of finished pings, compared against the list size to decide
            // when to complete.
            volatile int completedCount = 0;

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                final int domainSize = domains.size();
                // Reset on every subscribe, because a retry in checkDomains can subscribe to this
                // same source again.
                completedCount = 0;
                LogUtils.d(TAG, "concatMap check online domain on thread：" + Thread.currentThread().getName());

                // Every ping client uses the SSL socket factory and trust manager loaded from app
                // assets. The hostname check is delegated to the platform default verifier.
                final SslConfig sslConfig = HttpsHelper.createSslConfigFromAssets(context);
                final HostnameVerifier verifier = new HostnameVerifier() {
                    @Override
                    @SuppressLint("BadHostnameVerifier")
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                };

                for (DomainBean domain : domains) {
                    LogUtils.d(TAG, "query domain list Fastest " + domain);
                    Request.Builder builder = new Request.Builder();
                    // Normalises the scheme, trailing slash and optional port before the ping path
                    // is appended.
                    final String baseDomain = buildDomainUrl(domain);
                    // The random query value makes each ping URL distinct, so no two probes share
                    // the same request URL.
                    builder.method("GET", (RequestBody) null)
                            .url(baseDomain + "/ping?range=" + Math.random());
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // A separate client is built for each domain, all sharing the same SSL config
                    // and verifier.
                    clientBuilder.sslSocketFactory(sslConfig.getSocketFactory(), sslConfig.getTrustManager());
                    clientBuilder.hostnameVerifier(verifier);
                    OkHttpClient okHttpClient = clientBuilder.build();
                    okHttpClient.newCall(builder.build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    // Failures still count toward completion. Otherwise one
                                    // unreachable host would keep the source from ever completing.
                                    completedCount++;
                                    LogUtils.d(TAG, "query domain onFailure , url = " + call.request().url().toString());
                                    if (completedCount == domainSize) {
                                        LogUtils.d(TAG, "check online domain failure onComplete");
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    completedCount++;
                                    if (response.isSuccessful()) {
                                        HttpUrl url = call.request().url();
                                        LogUtils.d(TAG, "query domain success , url = " + url.toString() + "， response time = " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis()));
                                        emitter.onNext(url.scheme() + "://" + url.host() + ":" + url.port());
                                    }

                                    // Completion comes with the last finished call, whichever it
                                    // is. Example with 3 domains: success, failure, success gives
                                    // two emissions, and the third callback completes the source.
                                    if (completedCount == domainSize) {
                                        LogUtils.d(TAG, "check online domain success onComplete");
                                        emitter.onComplete();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 获取所有的域名
     */
    private ObservableSource<List<DomainBean>> fetchDomainList(String baseDomain) throws IOException {
        // Downloads app_domain.json from the given base address. This is synchronous, so it must
        // run off the main thread, which the IO scheduler in checkDomains provides.
        Request.Builder builder = new Request.Builder();
        builder.method("GET", (RequestBody) null)
                .url(baseDomain + "/app_domain.json");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        LogUtils.d(TAG, "start get Domains list " + baseDomain);
        LogUtils.d(TAG, "concatMap get on-line domains on thread：" + Thread.currentThread().getName());
        OkHttpClient okHttpClient = clientBuilder.build();

        Response response = okHttpClient.newCall(builder.build()).execute();

        if (response.isSuccessful()) {
            if (response.body() != null) {
                String jsonInString = new String(response.body().bytes());
                // Only fields marked with Expose are read. parseResult turns the response into the
                // list of DomainBean entries to ping.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();
                DomainResponse domainResponse = gson.fromJson(jsonInString, DomainResponse.class);
                List<DomainBean> mDomainBeans = domainResponse.parseResult(gson);
                LogUtils.d(TAG, "get Domains list Successful " + baseDomain);
                if (mDomainBeans != null) {
                    return Observable.just(mDomainBeans);
                }
            }
            // A successful reply with no body, or with no parsed list, advances the index but
            // returns empty, not an error. The chain then completes without a value instead of
            // retrying.
            domainIndex++;
            return Observable.empty();
        } else {
            LogUtils.d(TAG, "get Domains list  error " + baseDomain);
            // A non-2xx status is turned into an error so the retry in checkDomains moves on to
            // the next bundled domain.
            return Observable.error(new Throwable(" get Domains list  error "));
        }
    }

    /**
     * 处理请求域名时，域名未加 scheme 问题
     */
    private String addScheme(String baseDomain) {
        LogUtils.d(TAG, "请求的参事 " + baseDomain + "，index = " + domainIndex);
        LogUtils.d(TAG, "map check domain on thread：" + Thread.currentThread().getName());
        if (!TextUtils.isEmpty(baseDomain)) {
            if (!baseDomain.startsWith("http://") && !baseDomain.startsWith("https://")) {
                return "https://" + baseDomain;
            } else {
                return baseDomain;
            }
        } else {
            return "";
        }
    }

    private String buildDomainUrl(DomainBean mBean) {
        String url = mBean.getDomain();
        Integer port = mBean.getPort();
        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            if (url.endsWith("/")) {
                // Only one trailing slash is removed, because the cut is at the last "/".
                url = url.substring(0, url.lastIndexOf("/"));
            }
            // A null port leaves the URL without a port, and OkHttp then uses the scheme default.
            if (port != null) {
                return url + ":" + port;
            }
            return url;
        } else {
            return "";
        }
    }

    /**
     * 更新通知 id
     */
    public void updateNotifyId(final String clientId) {
        // Reports the notification client id. Success and failure are only logged, and the
        // subscription joins the composite so release() can cancel it.
        getDisposables().add(HttpManager.getInstance().createService(ApiService.class)
                .postNotification(clientId)
                .compose(new HttpTransformer())
                .compose(new IoMainCompletableTransformer())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d("更新通知成功 通知id = " + clientId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("更新通知失败 通知id = " + clientId);
                    }
                }));
    }


    /**
     * 上传设备ID
     */
    public void uploadDeviceIds(String cId, String huaweiId, String miId, String meizuId) {
        LogUtils.d("获取到推送的 clientId  cId = " + cId + "，huaweiId = " + huaweiId + "， miId = " + miId);
        // Nothing is sent for a logged-out user, and the ids are not kept for later.
        if (!AccountManager.getInstance(context).isLogin()) {
            LogUtils.d("用户没有登录 不更新 clientId");
            return;
        }

        // The request combines the device id from DensityUtils with the push ids as passed in.
        // Null ids are set unchanged.
        PutDevicesRequest putDevicesRequest = new PutDevicesRequest();
        putDevicesRequest.setUDID(DensityUtils.getDeviceId(context));
        putDevicesRequest.setCID(cId);
        putDevicesRequest.setHuaweiId(huaweiId);
        putDevicesRequest.setMiID(miId);
        putDevicesRequest.setMeizuId(meizuId);

        getDisposables().add(HttpManager.getInstance().createService(ApiService.class)
                .putDevices(putDevicesRequest)
                .compose(new HttpTransformer())
                .compose(new IoMainCompletableTransformer())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d("更新设备信息成功！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("更新设备信息失败！");
                    }
                }));
    }


    /**
     * 反馈事件 id
     */
    public void feedbackEventId(final String eventId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The event id is sent as the single "eventId" entry of the posted map.
        params.put("eventId", eventId);
        getDisposables().add(HttpManager.getInstance().createService(ApiService.class)
                .postEvents(params)
                .compose(new HttpTransformer())
                .compose(new IoMainCompletableTransformer())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d(TAG, "反馈 eventId 成功， eventId = " + eventId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d(TAG, "反馈 eventId 失败， eventId = " + eventId);
                    }
                }));
    }

    /**
     * 数据反馈
     */
    public void feedbackAdId(final String adId) {
        getDisposables().add(HttpManager.getInstance().createService(ApiService.class)
                .postAd(TextUtils.isEmpty(adId) ? "" : adId)
                .compose(new HttpTransformer())
                .compose(new IoMainCompletableTransformer())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d(TAG, "反馈 AdId 成功， adId = " + adId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d(TAG, "反馈 AdId 失败， adId = " + adId);
                    }
                }));
    }


    public void reportDefaultEvent() {
        // Sends a fixed event id through feedbackEventId, with the same logging-only handling of
        // the result.
        feedbackEventId("ee66527a-ad1b-4a0f-881d-5d5df4a3b370");
    }

    /**
     * 下载分享的图片
     */
    public void downloadShareImages(List<ShareImgModel> shareImgModelList, final boolean isRun) {

        // Downloads each share image into the download directory, then records finished items and,
        // once none are pending, the whole list. The two maps are shared by the pipeline stages
        // and the save helpers for this one call.
        final List<ShareImgModel> mShareImgModels = shareImgModelList;
        final HashMap<ShareImgModel, String> dowingImg = new HashMap<>();
        final HashMap<String, String> checkMaps = new HashMap<>();
        Disposable disposable = Observable.fromIterable(mShareImgModels)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new Predicate<ShareImgModel>() {
                    @Override
                    public boolean test(ShareImgModel mImg) throws Exception {
                        return mImg != null;
                    }
                })
                .map(new Function<ShareImgModel, ShareImgModel>() {
                    @Override
                    public ShareImgModel apply(ShareImgModel mImg) throws Exception {
                        final String fileUrl = mImg.getImg();
                        if (!TextUtils.isEmpty(fileUrl)) {
                            // The last URL path segment is used as the file name. For example,
                            // ".../img/a.png" gives "a.png", saved at that name under
                            // FileUtils.getDownloadPath.
                            String[] arrays = fileUrl.split("/");
                            String fileName = arrays[arrays.length - 1];
                            mImg.setName(fileName);
                            File file = new File(FileUtils.getDownloadPath(context), fileName);
                            String absolutePath = file.getAbsolutePath();
                            mImg.setPath(absolutePath);
                            LogUtils.d(TAG, "filter " + mImg);
                            // Records the model as pending, keyed by model with its URL as value.
                            // Models without a URL never enter this map, so they never hold back
                            // saveShareImageList.
                            dowingImg.put(mImg, mImg.getImg());
                        }

                        return mImg;
                    }
                })
                .filter(new Predicate<ShareImgModel>() {
                    @Override
                    public boolean test(ShareImgModel mImg) throws Exception {
                        // Lets only the first model for each URL reach the download. Later
                        // duplicates stay pending in dowingImg and are cleared when that URL's
                        // download finishes.
                        if (!checkMaps.containsKey(mImg.getImg())) {
                            checkMaps.put(mImg.getImg(), mImg.getImg());
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .flatMap(new Function<ShareImgModel, ObservableSource<ShareImgModel>>() {
                    @Override
                    public ObservableSource<ShareImgModel> apply(final ShareImgModel mImg) throws Exception {
                        LogUtils.d(TAG, "RxDownload " + mImg);
                        // One download per image, limited to one thread. take(1000) caps the
                        // number of status events read.
                        ObservableSource<ShareImgModel> exists =
                                RxDownload.getInstance(context).maxThread(1)
                                        .download(mImg.getImg(), mImg.getName(), FileUtils.getDownloadPath(context))
                                        .take(1000)
                                        .filter(new Predicate<DownloadStatus>() {
                                            @Override
                                            public boolean test(DownloadStatus mDownloadStatus) throws Exception {
                                                // Only a status with a known positive total that has
                                                // been fully received gets through. Such an item
                                                // maps back to its model and signals completion of
                                                // that file.
                                                return mDownloadStatus.getTotalSize() > 0
                                                        && mDownloadStatus.getDownloadSize() >= mDownloadStatus.getTotalSize();
                                            }
                                        })
                                        .map(new Function<DownloadStatus, ShareImgModel>() {
                                            @Override
                                            public ShareImgModel apply(DownloadStatus mDownloadStatus) throws Exception {
                                                LogUtils.d(TAG, "RxDownload total " + mDownloadStatus.getTotalSize() + ", download = " + mDownloadStatus.getDownloadSize());
                                                return mImg;
                                            }
                                        });
                        return exists;
                    }
                })
                .subscribe(new Consumer<ShareImgModel>() {
                    @Override
                    public void accept(ShareImgModel mShareImgModel) throws Exception {
                        // Runs for every finished file, moving its pending entries into the saved
                        // downloaded list for the run or train key.
                        saveDownloadedImage(mShareImgModel, isRun, dowingImg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error ends the whole pipeline, is only logged, and skips the final
                        // list save.
                        LogUtils.d(TAG, "startDownLoadImg throwable " + throwable.toString());
                    }
                }, new Action() {
                    // Runs after all downloads end without error. The list is only written if
                    // every pending entry was cleared.
                    @Override
                    public void run() throws Exception {
                        // 更新分享图片
                        saveShareImageList(mShareImgModels, isRun, dowingImg);
                    }
                });

        // Kept in the composite so release() can stop downloads that are still running.
        getDisposables().add(disposable);
    }

    /**
     * 保存下载成功的图片
     */
    private void saveDownloadedImage(ShareImgModel mShareImgModel, boolean isRun, HashMap<ShareImgModel, String> dowingImg) {
        String fileUrl = mShareImgModel.getImg();
        SharedPreferences sharedPreferences = PreferenceUtils.getInstance(context).getPreferences();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Preference key chosen by the isRun flag, run or train, for the list of already
        // downloaded images.
        String fileName = isRun ? "APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY" : "APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY";
        String downdInfo = sharedPreferences.getString(fileName, null);
        Type type = new TypeToken<List<ShareImgModel>>() {
        }.getType();
        Gson gson = new Gson();

        // The lookup matches the URL exactly, but the loop below removes entries whose URL matches
        // ignoring case.
        if (dowingImg.containsValue(fileUrl)) {
            List<ShareImgModel> shareImgModels = null;

            Set<ShareImgModel> shareImgModels1 = dowingImg.keySet();
            ArrayList<ShareImgModel> tmpList = new ArrayList<>();
            Iterator<ShareImgModel> iterator = shareImgModels1.iterator();
            while (iterator.hasNext()) {
                ShareImgModel mShareImgModel1 = iterator.next();
                // Removes every pending model with this URL. For example, two models sharing URL u
                // are both removed and both appended when u's single download finishes.
                if (fileUrl.equalsIgnoreCase(mShareImgModel1.getImg())) {
                    iterator.remove();
                    tmpList.add(mShareImgModel1);
                }
            }

            // Appends to the previously stored list when it parses. Otherwise the new list holds
            // only this batch.
            if (!TextUtils.isEmpty(downdInfo)) {
                List<ShareImgModel> downedList = gson.fromJson(downdInfo, type);
                if (downedList != null) {
                    downedList.addAll(tmpList);
                    shareImgModels = downedList;
                }
            }
            if (shareImgModels == null) {
                shareImgModels = tmpList;
            }
            if (shareImgModels != null) {
                // Serialised with a plain Gson, so all fields are written, unlike the Expose-only
                // Gson in saveShareImageList.
                edit.putString(fileName, gson.toJson(shareImgModels, type)).apply();
            }
        }
    }


    /**
     * 下载成功  更新图片数据
     */
    private void saveShareImageList(final List<ShareImgModel> shareImgModels, boolean isRun, HashMap<ShareImgModel, String> dowloadingFilesMap) {
        SharedPreferences.Editor edit = PreferenceUtils.getInstance(context).getPreferences().edit();

        // Only fields marked with Expose are written to the stored share-image list.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<List<ShareImgModel>>() {
        }.getType();

        // Writes nothing while any image is still pending. For example, with 3 images of which 1
        // never finished, the map size is 1 and the stored list is left unchanged.
        if (!(dowloadingFilesMap.size() == 0)) {
            return;
        }

        // Preference key chosen by the isRun flag, run or train, for the full share-image list,
        // including models that had no URL.
        String fileName = isRun ? "APPCONFIG_SHARE_IMG_RUN_KEY" : "APPCONFIG_SHARE_IMG_TRAIN_KEY";
        edit.putString(fileName, gson.toJson(shareImgModels, type)).apply();
    }


}
