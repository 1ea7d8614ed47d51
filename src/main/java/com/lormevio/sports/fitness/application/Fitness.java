/*
 * Sets up process-wide state when the application starts. onCreate stores the application context
 * statically, starts DaemonManager with RunWorkService, and registers the WeChat API and ad SDK on
 * the main thread. It then passes analytics, sharing, ScheduleConfig and HTTP client setup to an
 * RxJava io-thread task held in subscription. initPush reads the static context, so it must run
 * after onCreate, which also clears the push flag for each new process.
 */
package com.lormevio.sports.fitness.application;

import android.content.Context;
import android.content.res.Configuration;

import com.lormevio.push.LormevioPushManager;
import com.lormevio.sports.fitness.ad.AdSdkManager;
import com.lormevio.sports.fitness.broadcast.PushMessageHandler;
import com.lormevio.sports.fitness.run.RunWorkService;
import com.lormevio.sports.fitness.service.daemon.DaemonManager;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ScheduleConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class Fitness extends BaseApplication {
    private static final String TAG = "FitnessApplication";
    /**
     * Set true only after startPush has been called, so later initPush calls return early.
     */
    private static Boolean pushRegistered = false;
    /**
     * Filled in onCreate and null before then, so initPush and the io task depend on onCreate
     * having run.
     */
    public static Context appContext;

    public static void initPush() {
        LogUtils.i(TAG, "开启推送设置！");
        // Fast path without locking once registration has happened.
        if (pushRegistered) {
            return;
        }

        synchronized (pushRegistered) {
            // Checked again after taking the lock, because another thread may have registered
            // between the first check and here.
            if (!pushRegistered) {
                LormevioPushManager.getInstance(appContext).setLogEnabled(false)
                        .setXiaomiCredentials("", "")
                        .setMeizuCredentials("", "")
                        .setCallback(PushMessageHandler.getInstance())
                        .startPush();
                pushRegistered = true;
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        pushRegistered = false;
        appContext = getApplicationContext();
        startTimeMillis = System.currentTimeMillis();
        LogUtils.i(TAG, "startTime = " + startTimeMillis);
        DaemonManager.start(this, RunWorkService.class, 20 * 1000);
        WXAPIFactory.createWXAPI(appContext, "").registerApp("");
        AdSdkManager.init(this);
        // The elapsed time covers daemon start, WeChat registration and ad SDK setup; for example,
        // a start of 1000 and a register time of 1150 logs 150.
        long registerTime = System.currentTimeMillis();
        LogUtils.i(TAG, "registerApp = " + (registerTime - startTimeMillis));
        // Flowable.just(0) emits one value, so initTasks runs once on an io thread and onCreate
        // returns without waiting for SDK and HTTP setup.
        subscription = Flowable.just(0).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        initTasks(integer);
                    }

                    private void initTasks(Integer integer) throws Exception {
                        initThirdPartySdks();
                        ScheduleConfig.getInstance().setContext(appContext)
                                .setEnabled(false).setRepeat(true)
                                .setMaxCount(100)
                                .setWifiOnly(false).setInterval(24L, TimeUnit.HOURS).setForce(true);
                        // The return value is discarded; the call runs whatever setup getRetrofit
                        // does on this io thread instead of later on a caller's thread.
                        HttpManager.getInstance().getRetrofit();
                    }
                });
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdPartySdks() {
        // Runs on the io thread through initTasks. Analytics logging and uncaught-exception
        // capture are both switched off.
        UMConfigure.init(this, "",
                DensityUtils.getChannel(appContext, false), 1, "");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(false);

        UMShareAPI.get(this);
        // The config is applied to the UMShareAPI instance so that fetching user info requires
        // authorization first.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        PlatformConfig.setQQZone("", "");
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setSinaWeibo("", "", "http://sns.whalecloud.com");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.d(TAG, "onTerminate");
        // 程序终止的时候执行
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.d(TAG, "");
        // 低内存的时候执行
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.d(TAG, "onTrimMemory");
        // 程序在内存清理的时候执行
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "onConfigurationChanged");

    }

    private long startTimeMillis;
    Disposable subscription;
}
