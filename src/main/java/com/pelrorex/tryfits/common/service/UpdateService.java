/*
 * Downloads an update package into the app's external cache directory, shows its progress in a
 * notification, and can install it when the download finishes. The static start method packs the
 * settings into an Intent, and onStartCommand reads them back into fields. It then registers the
 * receivers, builds the notification and subscribes to the download. Download callbacks,
 * notification taps and connectivity broadcasts all read and flip the shared downloading flag,
 * which decides whether a tap pauses or resumes. On completion the service records that the update
 * is done, optionally hands the file to installation, and stops itself.
 */
package com.pelrorex.tryfits.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.eventData.InstallNeedPermission;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private NetworkReceiver receiver;

    /**
     * Action of the notification's tap Intent, delivered both to onStartCommand through the
     * PendingIntent and to NetworkReceiver through the local broadcast registration.
     */
    private static final String ACTION_NOTIFICATION_CLICK = "com.pelrorex.tryfits.common.service.UpdateService.nof_click";

    private static final String EXTRA_DOWN_URL = "DOWN_URL";
    private static final String EXTRA_DOWN_VERSION = "DOWN_VERSION";
    private static final String EXTRA_DOWN_LOGO_ICON = "DOWN_LOGO_ICON";
    private static final String EXTRA_DOWN_APP_ID = "DOWN_APP_ID";
    private static final String EXTRA_DOWN_ISSHOW_NOTIFICATION = "DOWN_ISSHOW_NOTIFICATION";
    private static final String EXTRA_DOWN_AUTOINSTALL_NOTIFICATION = "DOWN_AUTOINSTALL_NOTIFICATION";
    /**
     * Used both as the notification id and as the PendingIntent request code, so every notify call
     * replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 33;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private Disposable downloadDisposable;
    private String downloadUrl;
    private String appId;

    /**
     * Highest percent already shown. Progress events at or below it are dropped, so each percent
     * updates the notification only once.
     */
    private long lastProgress = NO_PROGRESS;

    /**
     * Becomes true only when the first DownloadStatus arrives, not when the subscription is made,
     * so a tap before any progress resumes instead of pausing.
     */
    private boolean downloading = false;
    private static final int NO_PROGRESS = -1;

    /**
     * Lets the receiver ignore the connectivity broadcast that arrives as soon as it is
     * registered.
     */
    private boolean firstConnectivityChange = true;

    private boolean autoInstall = false;

    /**
     * Latest start id from onStartCommand, later passed to startForeground as the notification id.
     */
    private int startId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * On Android O and later, startForegroundService requires the service to call startForeground
     * soon after. showNotification does that only when isShowNotification is true, which is why
     * that flag also picks the start method.
     */
    public static void start(Context context, String downUrl, String updateVersion, String appId, int logoIcon, boolean isShowNotification, boolean isAutoInstallNotification) {
        Intent updateService = new Intent(context, UpdateService.class);
        updateService.putExtra(EXTRA_DOWN_URL, downUrl);
        updateService.putExtra(EXTRA_DOWN_VERSION, updateVersion);
        updateService.putExtra(EXTRA_DOWN_LOGO_ICON, logoIcon);
        updateService.putExtra(EXTRA_DOWN_APP_ID, appId);
        updateService.putExtra(EXTRA_DOWN_ISSHOW_NOTIFICATION, isShowNotification);
        updateService.putExtra(EXTRA_DOWN_AUTOINSTALL_NOTIFICATION, isAutoInstallNotification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isShowNotification) {
            context.startForegroundService(updateService);
        } else {
            context.startService(updateService);
        }
    }

    /**
     * A tap Intent toggles between pause and resume; any other Intent starts a new download from
     * its extras. With START_STICKY the system may restart the service with a null Intent, which
     * is skipped.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (intent != null) {
            if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
                if (downloading) {
                    pauseDownload();
                } else {
                    startDownload();
                }
            } else {
                downloadUrl = intent.getStringExtra(EXTRA_DOWN_URL);
                String updateVersion = intent.getStringExtra(EXTRA_DOWN_VERSION);
                // A missing notification flag defaults to showing the notification, and a missing
                // auto-install flag defaults to not installing.
                boolean isShowNotification = intent.getBooleanExtra(EXTRA_DOWN_ISSHOW_NOTIFICATION, true);
                int logoIcon = intent.getIntExtra(EXTRA_DOWN_LOGO_ICON, 0);
                this.appId = intent.getStringExtra(EXTRA_DOWN_APP_ID);
                autoInstall = intent.getBooleanExtra(EXTRA_DOWN_AUTOINSTALL_NOTIFICATION,false);
                registerReceiver();
                showNotification(updateVersion, logoIcon, isShowNotification);
                // Resetting to 0 means a 0% event with a nonzero size is dropped. Only events
                // above 0% update the bar.
                lastProgress = 0;
                startDownload();
            }
        }
        return START_STICKY;
    }

    /**
     * The null check keeps repeated start commands from registering the same receiver twice.
     * onDestroy unregisters it from both sources.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NOTIFICATION_CLICK);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Builds the progress notification with a tap action that sends ACTION_NOTIFICATION_CLICK back
     * to this service. Nothing is built when showNotification is false, and then every later
     * notification update returns early.
     */
    private void showNotification(String updateVersion, int logoIconRes, boolean showNotification) {
        if (showNotification) {
            String packageName = getPackageName();
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), packageName);
            notificationBuilder.setAutoCancel(false)
                    .setShowWhen(true)
                    .setSmallIcon(logoIconRes)
                    .setDefaults(4)
                    .setContentTitle("更新")
                    .setContentText("正在下载...");

            Intent intent = new Intent(getApplicationContext(), UpdateService.class);
            intent.setAction(ACTION_NOTIFICATION_CLICK);
            // FLAG_UPDATE_CURRENT replaces the Intent of any existing PendingIntent with this
            // request code instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the package name, matching the channel passed to the builder
                // above. Its importance is created high and then lowered before registration.
                NotificationChannel notificationChannel = new NotificationChannel(packageName,
                        packageName + packageName.hashCode(), android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = notificationBuilder.build();
            // Assigning the flags replaces any flags build() set rather than adding to them.
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            notificationManager.notify(NOTIFICATION_ID, notification);
            // Sets an empty bar on the builder only. It appears with the first later
            // updateNotification call.
            notificationBuilder.setProgress(100, 0, false);

            startForeground(startId, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the download stream so no callback touches the notification after the
        // service is gone.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            unregisterReceiver(receiver);
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        if (notificationBuilder != null) {
            notificationBuilder = null;
        }
        super.onDestroy();
    }





    /**
     * Disposing the subscription is how the download stops. startDownload subscribes again with
     * the same URL and file name to resume.
     */
    private void pauseDownload() {
        if (TextUtils.isEmpty(downloadUrl)) return;
        downloading = false;
        if (notificationBuilder != null && notificationManager != null) {
            notificationBuilder.setContentText("暂停中，点击开始下载").setContentTitle("更新");
            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }


    /**
     * Any earlier subscription is disposed first, so repeated taps or restarts never run two
     * downloads into the same file.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) return;
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }
        // getExternalCacheDir can still return null while storage is mounted, so both checks show
        // the same toast and skip the download.
        File saveFile = getApplication().getExternalCacheDir();
        if (saveFile == null) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // The file name is the text after the last slash of the URL, for example a/b/app.apk gives
        // app.apk. With no slash, lastIndexOf returns -1 and the whole URL is used.
        downloadDisposable = RxDownload.getInstance(this)
                .download(downloadUrl, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1), saveFile.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadStatus>() {
                    @Override
                    public void accept(DownloadStatus status) throws Exception {
                        if (status == null) return;
                        downloading = true;
                        int progress = 0;
                        // Example: 512 of 2048 bytes gives 512*100/2048 = 25. If lastProgress is
                        // already 25 or more, the event is dropped. A zero size skips the percent
                        // and shows 0%.
                        if (status.getDownloadSize() != 0) {
                            long percent = status.getDownloadSize() * 100 / status.getTotalSize();
                            if (lastProgress >= percent) {
                                return;
                            }
                            lastProgress = percent;
                            LogUtils.d(TAG, "下载进度：" + lastProgress);
                            progress = (int) lastProgress;
                        }

                        updateNotification(progress, "更新", "正在下载" + progress + "%", false, Notification.FLAG_FOREGROUND_SERVICE);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d(TAG, downloadUrl + " 下载出错！" + throwable.toString());
                        // Clearing the flag makes the next tap call startDownload, which retries.
                        downloading = false;
                        updateNotification(NO_PROGRESS, "更新", "下载失败，点击重试", false, Notification.FLAG_FOREGROUND_SERVICE);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        downloading = false;
                        LogUtils.d(TAG, downloadUrl + " 下载完成！");
                        // The notification is updated to its finished state and then cancelled at
                        // once whenever both notification objects exist.
                        updateNotification(NO_PROGRESS, "更新完成", "下载完成", true, Notification.FLAG_AUTO_CANCEL);
                        if (notificationManager != null && notificationBuilder != null) {
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                        // Records the finished update before any installation starts.
                        UpdateInfoCache.setUpdateDone(getApplicationContext(), true);

                        if (autoInstall) {
                            installApk();
                        }
                        // Removes the foreground notification and ends the service, which runs
                        // onDestroy to unregister the receivers.
                        stopForeground(true);
                        stopSelf();
                    }
                });
    }

    /**
     * NO_PROGRESS leaves the bar where it was. The boolean sets auto-cancel, and the flag is ORed
     * into the built notification's flags.
     */
    private void updateNotification(int progress, CharSequence title, CharSequence content, boolean pgIndeterminate, int flag) {
        if (notificationBuilder == null || notificationManager == null) return;
        if (progress != NO_PROGRESS) {
            notificationBuilder.setProgress(100, progress, false);
        }
        notificationBuilder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(pgIndeterminate);
        Notification notification = notificationBuilder.build();
        notification.flags |= flag;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The file path is rebuilt from the URL in the same way startDownload names it, and the method
     * returns if no such file exists. On Android O and later the path and appId are posted as an
     * event instead of being installed here.
     */
    private void installApk() {
        if (downloadUrl != null) {
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            File saveFile = new File(getApplication().getExternalCacheDir().getAbsolutePath(), fileName);
            if (saveFile.exists() == false) return;
            Context context = getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EventBusHelper.post(new InstallNeedPermission(saveFile.getAbsolutePath(), appId));
            } else {
                DensityUtils.install(context, saveFile, appId);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles taps sent as local broadcasts, the same way onStartCommand does, and reacts to
     * network changes after the first broadcast.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "intent = " + intent.getAction());
            String action = intent.getAction();
            if (ACTION_NOTIFICATION_CLICK.equals(action)) {
                if (downloading) {
                    pauseDownload();
                } else {
                    startDownload();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The first broadcast arrives right after registering and is ignored
                if (!firstConnectivityChange && DensityUtils.isNetworkConnected(getApplicationContext())
                        && "WIFI".equals(DensityUtils.getNetworkType(getApplicationContext()))) {
                    // On Wi-Fi the download is not restarted. The notification is only reset to
                    // its paused text with a fresh tap Intent, so the user resumes it by tapping.
                    if (notificationBuilder != null && notificationManager != null) {
                        notificationBuilder.setContentText("暂停中，点击开始下载").setContentTitle("更新");
                        Intent updateService = new Intent(getApplicationContext(), UpdateService.class);
                        updateService.setAction(ACTION_NOTIFICATION_CLICK);

                        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), NOTIFICATION_ID, updateService, PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.setContentIntent(pendingIntent);

                        Notification notification = notificationBuilder.build();
                        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                } else {
                    // Any connectivity change that is not a connected Wi-Fi network pauses the
                    // download.
                    if (!firstConnectivityChange) {
                        pauseDownload();
                    }
                }
                // Cleared after every connectivity broadcast, so only the first one is ignored.
                firstConnectivityChange = false;
            }
        }
    }
}
