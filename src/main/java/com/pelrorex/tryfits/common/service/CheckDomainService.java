/*
 * Picks a working API domain at runtime and, when asked, refreshes app configuration and update
 * info. Each seed domain from the start intent is tried in turn for a JSON list of candidate
 * domains. Every candidate is pinged in parallel, and the first one that answers becomes
 * HttpManager's base URL, is saved to preferences and is announced with a sticky SelectDomainData
 * event. The shared volatile domainIndex carries the current seed across resubscriptions and is
 * advanced by the retry predicates. With needCheckUpdate set, config and update requests follow
 * and the service stops only after both end; otherwise it stops when the domain chain terminates.
 */
package com.pelrorex.tryfits.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.DomainBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DomainResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.eventData.LeaveEventDatas;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.ssl.HttpsHelper;
import com.pelrorex.tryfits.common.http.ssl.SslConfig;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.reactivestreams.Publisher;

public class CheckDomainService extends Service {

    private String logTag = getClass().getSimpleName();
    private static final String QUERY_DOMAIN_ACTION = "QUERY_DOMAIN_ACTION";
    private static final String QUERY_API_ACTION = "QUERY_API_ACTION";

    /**
     * Handles of the three request chains. The update and config handles also act as flags: a
     * handle that is non-null and not disposed means that request is still running, and
     * tryStopService checks this before stopping.
     */
    private Disposable domainDisposable;
    private Disposable updateDisposable;
    private Disposable configDisposable;
    /**
     * Latest start id from onStartCommand; stopSelf(startId) stops the service only if no newer
     * start request has arrived since then.
     */
    private int startId;
    /**
     * Position of the seed that defer emits on the next subscription or resubscription. The retry
     * predicates and fetchDomainList write it, and defer reads it on io threads, so it is
     * volatile.
     */
    private volatile int domainIndex = 0;
    /**
     * Per-start flag read from the intent; it decides whether the domain chain ends with config
     * and update fetches or with stopService.
     */
    private boolean needCheckUpdate = false;

    /**
     * Entry point for callers. It packs the seed list and the flag under the same extra keys that
     * handleIntent reads, so the keys must match on both sides.
     */
    public static void start(Context context, ArrayList<String> domainList, boolean needCheckUpdate) {
        Intent intent = new Intent(context, CheckDomainService.class);
        intent.putStringArrayListExtra("domainList", domainList);
        intent.putExtra("needCheckUpdateAndInitConfig", needCheckUpdate);
        intent.setAction(QUERY_DOMAIN_ACTION);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onQuitApp receive LeaveEventDatas; onDestroy balances it with
        // unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stored before handleIntent runs, so an early stop caused by an empty list uses this
        // start's id.
        this.startId = startId;
        // A restarted sticky service can be given a null intent; then nothing is started and the
        // service keeps running until a later start or stop.
        if (intent != null) {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.d(logTag, "checkDomainService onDestroy!");

        // Disposing the domain chain cancels pending retries and keeps its callbacks from running
        // after the service is destroyed.
        if (domainDisposable != null) {
            if (!domainDisposable.isDisposed()) {
                domainDisposable.dispose();
            }
            domainDisposable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Builds and subscribes the domain-selection chain for one start request. The list is final,
     * so the deferred source and both retry predicates see the same list on every resubscription.
     */
    private void handleIntent(@Nonnull Intent intent) {

        final ArrayList<String> domainList = intent.getStringArrayListExtra("domainList");

        // With no seeds there is nothing to try, so the service stops at once for this start id.
        if (domainList == null || domainList.isEmpty()) {
            stopSelf(startId);
            return;
        }

        needCheckUpdate = intent.getBooleanExtra("needCheckUpdateAndInitConfig", false);
        // Reset so that each start begins with the first seed.
        domainIndex = 0;
        // defer runs again on every resubscription caused by the retry operators below, so each
        // retry reads the current domainIndex and emits the next seed instead of replaying the
        // first one.
        domainDisposable = Flowable.defer(new Callable<Publisher<String>>() {
            @Override
            public Publisher<String> call() throws Exception {

                int size = domainList.size();
                String curName = Thread.currentThread().getName();
                LogUtils.d(logTag,"defer domain on thread：" + curName + ", index = " + domainIndex);
                if (domainIndex < size) {
                    //先返回一个域名
                    return Flowable.just(domainList.get(domainIndex));
                }
                // Once the index is past the end, an empty string is emitted. toHttpsUrl keeps it
                // empty, so fetchDomainList passes OkHttp a URL with no host; Request.Builder
                // rejects it with an exception, and that exception reaches the retry predicates.
                return Flowable.just("");
            }
        })
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<String, String>() {
                            @Override
                            public String apply(String s) throws Exception {

                                return toHttpsUrl(s);
                            }
                        }).concatMap(new Function<String, Publisher<List<DomainBean>>>() {
                    @Override
                    public Publisher<List<DomainBean>> apply(String s) throws Exception {
                        // Blocking download of the candidate list on the io thread chosen by
                        // subscribeOn. An error here goes to the first retry; an empty result
                        // completes the whole chain with no domain.
                        return fetchDomainList(s);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .take(1L)
                .retry(new BiPredicate<Integer, Throwable>() {
                    // RxJava passes an attempt count that starts at 1. With three seeds, errors 1
                    // and 2 move domainIndex to 1 and 2 and resubscribe, and error 3 is passed on.
                    // The take(1) above means only the first candidate list is used.
                    @Override
                    public boolean test(Integer integer, Throwable throwable) throws Exception {
                        String curName = Thread.currentThread().getName();
                        LogUtils.d(logTag,"retry domains on thread：" + curName + "，integer = " + integer + ", index = " + domainIndex);
                        if (integer < domainList.size()) {
                            domainIndex++;
                            return true;
                        }

                        return false;
                    }
                })
                .concatMap(new Function<List<DomainBean>, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(List<DomainBean> domainBeans) throws Exception {

                        return checkOnlineDomains(domainBeans);
                    }
                })
                .retry(new BiPredicate<Integer, Throwable>() {
                    // Catches errors from checkOnlineDomains and errors that the first retry gave
                    // up on. It resubscribes the whole chain above, so defer runs again with
                    // domainIndex one step further, and the first retry's attempt count starts
                    // over for the new subscription.
                    @Override
                    public boolean test(Integer integer, Throwable throwable) throws Exception {

                        String curName = Thread.currentThread().getName();
                        LogUtils.d(logTag,"retry check online domain on thread：" + curName + ", index = " + domainIndex);
                        if (integer < domainList.size()) {
                            domainIndex++;
                            return true;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .take(1L)
                .subscribe(new Consumer<String>() {
                    // take(1) keeps only the first domain that answered a ping. take then
                    // completes, so the completion action below also runs right after this
                    // consumer.
                    @Override
                    public void accept(String tempDomain) throws Exception {
                        String curName = Thread.currentThread().getName();
                        LogUtils.d(logTag,"save domain  online domain on thread：" + curName);
                        if (!TextUtils.isEmpty(tempDomain)) {
                            LogUtils.d(logTag,"save domain success " + tempDomain);
                            PreferenceUtils.getInstance(CheckDomainService.this).putString(ApiEndpoints.tempDomainKey, tempDomain);
                        }
                        // The base URL is set in HttpManager before the sticky SelectDomainData is
                        // posted, so it is already in place for every subscriber to that event,
                        // including late ones.
                        HttpManager.getInstance().setBaseUrl(tempDomain);
                        EventBusHelper.postSticky(new SelectDomainData());
                        // These calls start the requests. The completion action that follows calls
                        // them again, and the non-null disposable guards make that second call
                        // return early.
                        if (needCheckUpdate) {
                            fetchAppConfig();
                            fetchUpdateInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When every attempt fails, the event is still posted, but HttpManager's
                        // base URL is left unchanged.
                        EventBusHelper.postSticky(new SelectDomainData());
                        LogUtils.d(logTag,"checkDomain service error " + throwable);
                        if (needCheckUpdate) {
                            fetchAppConfig();
                            fetchUpdateInfo();
                        } else {
                            // Without config or update work nothing else keeps the service busy,
                            // so it stops.
                            stopService();
                        }
                    }
                }, new Action() {
                    // Reached after a domain is chosen, or with no domain when no candidate list
                    // or ping succeeded. With needCheckUpdate set, the fetch calls here return
                    // early if onNext already started them.
                    @Override
                    public void run() throws Exception {
                        LogUtils.d(logTag,"checkDomain service on onComplete ");
                        if (needCheckUpdate) {
                            fetchAppConfig();
                            fetchUpdateInfo();
                        } else {
                            stopService();
                        }
                    }
                });
    }

    /**
     * Requests version info at most once per run; the non-null guard drops repeat calls until
     * tryStopService clears the handle.
     */
    private void fetchUpdateInfo() {
        if (updateDisposable != null) {
            return;
        }
        // Runs on io with FlowableRetryTransformer's retry policy. Results are also delivered on
        // io, so saveUpdateInfo runs off the main thread.
        updateDisposable = HttpManager.getInstance().createService(ApiService.class).getAppVersion()
                .compose(new IoFlowableTransformer<UpdateInfoResponse>())
                .compose(new FlowableRetryTransformer<UpdateInfoResponse>())
                .subscribe(new Consumer<UpdateInfoResponse>() {
                    @Override
                    public void accept(UpdateInfoResponse updateInfoResponse) throws Exception {
                        LogUtils.d(logTag,"UpdateInfoResponse = " + updateInfoResponse);
                        saveUpdateInfo(updateInfoResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Disposing marks this request as done. tryStopService treats a handle
                        // that is not disposed as still running, so this step lets it go on to
                        // check the config request.
                        if (updateDisposable != null && !updateDisposable.isDisposed()) {
                            updateDisposable.dispose();
                        }
                        tryStopService();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Same completion marking as the error path.
                        if (updateDisposable != null && !updateDisposable.isDisposed()) {
                            updateDisposable.dispose();
                        }
                        tryStopService();
                    }
                });
    }

    /**
     * Saves the fetched info and copies the cached lastShowTime onto the new response, so a
     * refresh does not reset it. A null response is ignored.
     */
    private void saveUpdateInfo(UpdateInfoResponse response){
        if (response == null){
            return;
        }
        UpdateInfoResponse infoCache = UpdateInfoCache.getUpdateInfo(this);
        if (infoCache != null){
            response.setLastShowTime(infoCache.getLastShowTime());
            UpdateInfoCache.saveUpdateInfo(this,response);
        }else{
            UpdateInfoCache.saveUpdateInfo(this,response);
        }
    }

    /**
     * Same one-shot guard and io threading as fetchUpdateInfo; the result is copied into
     * SharedPreferences.
     */
    private void fetchAppConfig() {
        if (configDisposable != null) {
            return;
        }
        configDisposable = HttpManager.getInstance().createService(ApiService.class).getAppConfig()
                .compose(new IoFlowableTransformer<AppConfigModel>())
                .compose(new FlowableRetryTransformer<AppConfigModel>())
                .subscribe(new Consumer<AppConfigModel>() {
                    @Override
                    public void accept(AppConfigModel model) throws Exception {
                        LogUtils.d(logTag,"AppConfigModel = " + model);
                        SharedPreferences sp = PreferenceUtils.getInstance(CheckDomainService.this).getPreferences();
                        // With no preferences or no model, nothing is written.
                        if (sp == null || model == null) {
                            return;
                        }
                        SharedPreferences.Editor edit = sp.edit();
                        // Each value is written only when its checked getter is non-null; keys
                        // that are skipped keep the value already stored.
                        if (model.getMaleAvatar() != null) {
                            //男性吐槽头像
                            edit.putString("APPCONFIG_MALEAVATAR_KEY", model.getTucaoMaleAvatar());
                        }
                        if (model.getFemaleAvatar() != null) {
                            //女性吐槽头像
                            edit.putString("APPCONFIG_FEMALEAVATAR_KEY", model.getTucaoFemaleAvatar());
                        }
                        if (model.getAppRegAgreement() != null) {
                            //APP用户注册协议页面URL
                            edit.putString("APPCONFIG_APPREGAGREEMENT_KEY", model.getAppRegAgreement());
                        }
                        if (model.getTvRegAgreement() != null) {
                            edit.putString("APPCONFIG_TVREGAGREEMENT_KEY", model.getTvRegAgreement());
                        }
                        if (model.getFeedbackUrl() != null) {
                            //意见反馈URL
                            edit.putString("APPCONFIG_FEEDBACKURL_KEY", model.getFeedbackUrl());
                        }
                        if (model.getTeamIntroduceUrl() != null) {
                            //团队介绍页面URL
                            edit.putString("TEAM_INTRODUCE_URL", model.getTeamIntroduceUrl());
                        }
                        if (model.getAppVipProtocolUrl() != null) {
                            //VIP协议页面URL
                            edit.putString("APPCONFIG_APPVIPPROTOCOLURL_KEY", model.getAppVipProtocolUrl());
                        }

                        if (model.getAppCustomerServiceUrl() != null) {
                            //客服页面URL
                            edit.putString("APPCONFIG_APPCUSTOMERSERVICEURL_KEY", model.getAppCustomerServiceUrl());
                        }

                        if (model.getAppHotline() != null) {
                            edit.putString("APPCONFIG_APPHOTLINE_KEY", model.getAppHotline());
                        }
                        if (model.getTBAgreementUrl() != null) {
                            edit.putString("APPCONFIG_TBAgreementUrl_KEY", model.getTBAgreementUrl());
                        }
                        if (model.getVirtualGiftAgreement() != null) {
                            edit.putString("APPCONFIG_virtualGiftAgreement_KEY", model.getVirtualGiftAgreement());
                        }
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        edit.apply();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Marks the config request as done before tryStopService, in the same way
                        // as fetchUpdateInfo.
                        if (configDisposable != null && !configDisposable.isDisposed()) {
                            configDisposable.dispose();
                        }
                        tryStopService();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (configDisposable != null && !configDisposable.isDisposed()) {
                            configDisposable.dispose();
                        }
                        tryStopService();
                    }
                });

    }

    /**
     * Disposes the domain chain if it is still live and stops for the last recorded start id, so a
     * newer start request keeps the service alive.
     */
    private void stopService() {

        if (domainDisposable != null && !domainDisposable.isDisposed()) {
            domainDisposable.dispose();
        }
        stopSelf(startId);
    }

    /**
     * Stops only when both the update and config handles are absent or disposed, and nulls each
     * finished handle so its fetch guard opens again. For example, if update finishes while config
     * is live, the method returns; when config later finishes, both handles are nulled and
     * stopService runs.
     */
    private void tryStopService() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            return;
        }
        updateDisposable = null;

        if (configDisposable != null && !configDisposable.isDisposed()) {
            return;
        }
        configDisposable = null;
        LogUtils.d(logTag,"stopService");
        stopService();
    }

    private Flowable<String> checkOnlineDomains(final List<DomainBean> domainBeans) {

        // BackpressureStrategy.ERROR signals an error if more items are emitted than downstream
        // requested. After take(1) cancels, the emitter drops any later onNext or onComplete
        // calls.
        return Flowable.create(new FlowableOnSubscribe<String>() {

            // Count of calls that have answered or failed; it is reset at subscribe and compared
            // with the list size.
            volatile int completedCount = 0;

            @Override
            public void subscribe(final FlowableEmitter<String> e) throws Exception {

                final int count = domainBeans.size();
                completedCount = 0;
                String name = Thread.currentThread().getName();
                LogUtils.d(logTag,"concatMap check online domain on thread：" + name);
                // One SslConfig and one verifier are built per subscription and shared by every
                // ping client.
                SslConfig sslConfig = HttpsHelper.createSslConfigFromAssets(getApplicationContext());
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to the platform's default hostname check.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                };

                for (int i = 0; i < count; i++) {

                    DomainBean domainBean = domainBeans.get(i);
                    LogUtils.d(logTag,"query domain list Fastest " + domainBean);
                    Request.Builder request = new Request.Builder();

                    String urlStr = buildDomainUrl(domainBean);
                    // A random value in the query makes each ping URL different.
                    request.method("GET", (RequestBody) null)
                            .url(urlStr + "/ping?range=" + Math.random());

                    OkHttpClient.Builder client = new OkHttpClient.Builder();

                    // Each candidate gets its own client carrying the shared SSL setup.
                    client.sslSocketFactory(sslConfig.getSocketFactory(), sslConfig.getTrustManager());
                    client.hostnameVerifier(hostnameVerifier);

                    // enqueue returns at once; callbacks arrive on OkHttp's threads, so the
                    // emitter is called from several threads.
                    client.build().newCall(request.build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                            completedCount++;
                            LogUtils.d(logTag,"query domain onFailure , url = " + call.request().url().toString());
                            // The last callback to arrive completes the stream, whether or not any
                            // candidate succeeded; if none did, downstream completes without a
                            // domain.
                            if (completedCount == count) {
                                LogUtils.d(logTag,"check online domain failure onComplete");
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            completedCount++;
                            // Non-success answers count toward completion but emit nothing.
                            if (response.isSuccessful()) {
                                HttpUrl httpUrl = call.request().url();
                                e.onNext(httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port());
                                LogUtils.d(logTag,"query domain success , url = " + httpUrl.toString()
                                        + "， response time = " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis()));
                            }
                            if (completedCount == count) {
                                LogUtils.d(logTag,"check online domain success onComplete");
                                e.onComplete();
                            }

                        }
                    });
                }

            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Downloads app_domain.json from one seed with a blocking execute, so it must run off the main
     * thread. A non-success status becomes an error for the first retry.
     */
    private Publisher<List<DomainBean>> fetchDomainList(String domain) throws IOException {

        Request.Builder request = new Request.Builder();

        request.method("GET", (RequestBody) null)
                .url(domain + "/app_domain.json");
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        LogUtils.d(logTag,"start get Domains list " + domain);
        String name = Thread.currentThread().getName();
        LogUtils.d(logTag,"concatMap get on-line domains on thread：" + name);
        Response response = client.build().newCall(request.build()).execute();
        if (response.isSuccessful()) {

            if (response.body() != null) {

                String strBody = new String(response.body().bytes());

                //解析数据
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                        .enableComplexMapKeySerialization()
                        .create();
                // Only @Expose fields are parsed; parseResult on the response turns its payload
                // into the candidate list.
                DomainResponse domainResponse
                        = gson.fromJson(strBody, DomainResponse.class);
                List<DomainBean> domainLists = domainResponse.parseResult(gson);
                LogUtils.d(logTag,"get Domains list Successful " + domain);
                if (domainLists != null) {
                    return Flowable.just(domainLists);
                }

            }
            // For a success status with no body or no list, the index is advanced and an empty
            // Flowable is returned. It completes rather than failing, so no retry follows.
            domainIndex++;
            return Flowable.empty();

        }
        LogUtils.d(logTag,"get Domains list  error " + domain);
        // The error carries an empty message; the retry predicates ignore the throwable and only
        // count attempts.
        return Flowable.error(new Throwable(""));

    }

    private String toHttpsUrl(String domain) {

        LogUtils.d(logTag,"请求的参事 " + domain + "，index = " + domainIndex);
        String curName = Thread.currentThread().getName();
        LogUtils.d(logTag,"map check domain on thread：" + curName);
        if (!TextUtils.isEmpty(domain)) {
            if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                return "https://" + domain;
            }
            return domain;
        }
        return "";
    }

    private String buildDomainUrl(DomainBean domainBean) {
        String domain = domainBean.getDomain();
        Integer port = domainBean.getPort();
        if (!TextUtils.isEmpty(domain)) {

            if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                domain = "https://" + domain;
            }

            if (domain.endsWith("/")) {
                domain = domain.substring(0, domain.lastIndexOf("/"));
            }

            if (port != null) {
                return domain + ":" + port;
            } else {
                return domain;
            }
        }
        return "";
    }

    /**
     * Leaving the app ends the whole process, not just this service. Without a thread mode,
     * EventBus calls this method on the thread that posted the event.
     */
    @Subscribe
    public void onQuitApp(LeaveEventDatas leaveEventDatas) {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
