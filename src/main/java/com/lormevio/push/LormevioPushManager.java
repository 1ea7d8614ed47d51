/*
 * Picks and registers vendor push channels for the current device and forwards push events to one
 * app-supplied PushCallback. Callers get the shared instance from getInstance, set credentials,
 * logging and the callback through chained setters, and then call startPush. startPush picks
 * channels from the ROM checks: Xiaomi alone, Meizu plus Getui, or Getui plus Xiaomi. On Huawei
 * devices it also starts a Huawei client connection first. Credentials are held in static fields,
 * so they must be set before startPush. The Huawei path is asynchronous: connect leads to
 * onConnected, which requests a token on a background thread.
 */
package com.lormevio.push;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormevio.push.data.PushRecord;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.service.GetuiPushService;
import com.lormevio.push.utils.LogUtils;
import com.lormevio.push.utils.RomUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class LormevioPushManager implements HuaweiApiAvailability.OnUpdateListener,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private static final String TAG = "LormevioPushManager";
    /**
     * Created lazily by getInstance and then returned for every later call.
     */
    private static LormevioPushManager instance;

    /**
     * These are static, so values set through any instance apply to all. While they are null or
     * empty, registration of that channel is skipped.
     */
    private static String xiaomiAppId;
    private static String xiaomiAppKey;
    private static boolean debugMode;
    private static String meizuAppId;
    private static String meizuAppKey;

    private Context context;
    private PushCallback callback;

    private HuaweiApiClient huaweiClient;
    /**
     * Set when a connection failure is user-resolvable, so later failures are ignored. Only
     * onUpdateFailed clears it.
     */
    private boolean huaweiResolving = false;

    public LormevioPushManager(Context context) {
        this.context = context;
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls still yield one instance.
     * Only the context passed on the first call is kept.
     */
    public static LormevioPushManager getInstance(Context context) {
        synchronized (LormevioPushManager.class) {
            if (instance == null) {
                instance = new LormevioPushManager(context);
            }
        }
        return instance;
    }

    /**
     * Writes a static flag in LogUtils, so it changes logging for every user of LogUtils, not just
     * this manager.
     */
    public LormevioPushManager setLogEnabled(boolean enabled) {
        LogUtils.logEnabled = enabled;
        return this;
    }


    public LormevioPushManager setCallback(PushCallback callback) {
        this.callback = callback;
        return this;
    }

    public PushCallback getCallback() {
        return callback;
    }

    /**
     * Returns false when no callback is set, so callers see the record as not handled.
     */
    public boolean handlePushRecord(Context context, PushRecord record) {
        if (callback != null) {
            return callback.handlePushRecord(context, record);
        }
        return false;
    }

    /**
     * The event is dropped without notice when no callback has been set.
     */
    public void notifyPushMessage(Context context, String pushId, int channel) {
        if (this.callback != null) {
            this.callback.onPushMessage(context, pushId, channel);
        }
    }

    public void notifyPushMessageState(Context context, String pushId, int channel, boolean received) {
        if (this.callback != null) {
            this.callback.onPushMessageState(context, pushId, channel, received);
        }
    }

    public LormevioPushManager setXiaomiCredentials(String appId, String appKey) {
        xiaomiAppId = appId;
        xiaomiAppKey = appKey;
        return this;
    }

    public LormevioPushManager setMeizuCredentials(String appId, String appKey) {
        meizuAppId = appId;
        meizuAppKey = appKey;
        return this;
    }

    public LormevioPushManager setDebugMode(boolean enabled) {
        debugMode = enabled;
        return this;
    }

    /**
     * Registration reads the static credentials at once, so the credential setters must run before
     * this.
     */
    public LormevioPushManager startPush() {
        registerPushChannel();
        return this;
    }

    /**
     * Returns true only when a running process has this pid and a name equal to the package name,
     * which is the app's default process. It returns false when context is null.
     */
    private boolean isMainProcess() {
        if (context != null) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The ROM checks run in order, so a device matching Xiaomi never reaches the Meizu or Huawei
     * branches. Nothing is registered when context is null.
     */
    private void registerPushChannel() {
        if (context != null) {
            if (RomUtils.isXiaomi(context)) {
                LogUtils.info(TAG, "open xiaomi push.");
                registerXiaomi();
            } else if (RomUtils.isMeizu()) {
                LogUtils.info(TAG, "open GetTui & MeiZu push." );
                registerMeizu();
                registerGetui();
            } else if (RomUtils.isHuawei(context)) {
                LogUtils.info(TAG, "open huawei push.");
                // The Huawei connection completes later through callbacks, so Getui and Xiaomi
                // register without waiting for it.
                connectHuawei();
                LogUtils.info(TAG, "open GetTui & xiaomi push." );
                registerGetui();
                registerXiaomi();
            } else {
                LogUtils.info(TAG, "open GetTui & xiaomi push." );
                registerGetui();
                registerXiaomi();
            }
        }
    }

    /**
     * Each call builds a new client and replaces huaweiClient. The result comes back through
     * onConnected or onConnectionFailed on this object.
     */
    private synchronized void connectHuawei() {
        LogUtils.debug(TAG, "open huaweu push.");
        HuaweiIdSignInOptions options = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        huaweiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiId.SIGN_IN_API, options)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        huaweiClient.connect();
    }

    private void registerXiaomi() {
        if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
            // Registration happens only in the main process, so other processes of the same app do
            // not register again.
            if (isMainProcess()) {
                MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey);
            } else {
                LogUtils.info(TAG, "no need register xiaomi push");
            }
        } else {
            LogUtils.error(TAG, "xiaomi push is not start.cause of app id or key null.");
        }
    }

    private void registerGetui() {
        // Getui needs no credentials here and is always initialised when its branch is chosen.
        PushManager.getInstance().initialize(context, GetuiPushService.class);
        // 注册 intentService 后需要在清单文件中注册
        PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
    }

    private void registerMeizu() {
        // Skips registration when either credential is null or empty, or when there is no context.
        if (!TextUtils.isEmpty(meizuAppId) && !TextUtils.isEmpty(meizuAppKey) && context != null) {
            com.meizu.cloud.pushsdk.PushManager.register(context, meizuAppId, meizuAppKey);
        }
    }

    @Override
    public void onConnected() {
        LogUtils.info(TAG, "onConnected");
        // Connecting is the precondition for the token request, so the request is made here rather
        // than in connectHuawei.
        requestHuaweiToken();
    }

    @Override
    public void onConnectionSuspended(int reason) {
        LogUtils.info(TAG, "onConnectionSuspended, cause: " + reason + ", IsConnected: " + huaweiClient.isConnected());
    }

    @Override
    public void onUpdateFailed(ConnectionResult result) {
        LogUtils.info(TAG, "onUpdateFailed, ErrorCode: " + result.getErrorCode());
        // Clearing the flag lets a later connection failure be checked for resolvability again.
        huaweiResolving = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        LogUtils.info(TAG, "onConnectionFailed, ErrorCode: " + result.getErrorCode());
        // While a resolvable failure is pending, repeated failures only log.
        if (huaweiResolving) {
            return;
        }
        int errCode = result.getErrorCode();
        // This only marks a resolvable error. No resolution is launched in this method.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(errCode)) {
            huaweiResolving = true;
        }
    }

    private void requestHuaweiToken() {
        // The client may have dropped since onConnected, so the connection is checked again first.
        if (!huaweiClient.isConnected()) {
            LogUtils.debug(TAG, "g HMS is disconnect.");
            return;
        }
        // await blocks until the token request finishes, so it runs on a new thread instead of the
        // callback thread.
        new Thread() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getToken(huaweiClient).await();
            }
        }.start();
    }
}
