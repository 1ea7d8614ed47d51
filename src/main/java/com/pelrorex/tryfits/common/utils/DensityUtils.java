package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Catch-all helpers of the app: unit conversion, screen and device facts, network state, the
 * typeface used for figures, number formatting and keyboard handling.
 */
public class DensityUtils {

    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    private static final long CLICK_INTERVAL_MILLIS = 500;

    private static String channel;
    private static Typeface numberTypeface;
    private static long lastClickTime = 0;

    // ---- units ----

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // ---- screen ----

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * @return the height of a full-width 16:9 video player
     */
    public static int getPlayerHeight(Context context) {
        return getScreenWidth(context) * 9 / 16;
    }

    // ---- typeface of figures ----

    /**
     * The condensed system face used for numbers (times, calories, prices); created once.
     */
    public static Typeface getTypeface(Context context) {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return numberTypeface;
    }

    // ---- app and device ----

    /**
     * @param refresh read the channel from the manifest again instead of the value read before
     * @return the install channel (meta-data UMENG_CHANNEL), or null when the manifest has none
     */
    public static String getChannel(Context context, boolean refresh) {
        if (channel == null || refresh) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                channel = metaData == null ? null : metaData.getString(CHANNEL_META_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                channel = null;
            }
        }
        return channel;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the version name, or "" when it cannot be read
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the device's ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens the system installer for a downloaded apk; from Android 7 the file is shared through
     * the FileProvider whose authority is appId.
     */
    public static void install(Context context, File apk, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, appId, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // ---- network ----

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "WIFI", "MOBILE" or "NONE"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    // ---- keyboard and activity ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Drops the views of a finishing activity that the input method manager still holds, so the
     * activity can be collected.
     */
    public static void release(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // the field does not exist or cannot be reached on this platform version
            }
        }
    }

    /**
     * @return false when called again within 500 ms of the last allowed click
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MILLIS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // ---- collections and text ----

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    // ---- calories, run figures ----

    /**
     * @param intensity kilocalories per minute
     * @param duration  training time in milliseconds
     * @return the kilocalories burnt, rounded
     */
    public static int calculateCalorie(int intensity, int duration) {
        return Math.round(intensity * (duration / 60000f));
    }

    /**
     * @param meters distance in metres
     * @return kilometres with two decimals, e.g. "3.25"
     */
    public static String formatDistance(long meters) {
        return String.format(Locale.getDefault(), "%.2f", meters / 1000.0);
    }

    /**
     * @param seconds elapsed time
     * @return "HH:mm:ss"
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * @return time per kilometre as m'ss", or 0'00" before any distance is run
     */
    public static String formatPace(int seconds, long meters) {
        if (meters <= 0) {
            return "0'00\"";
        }
        long secondsPerKm = seconds * 1000L / meters;
        return String.format(Locale.getDefault(), "%d'%02d\"", secondsPerKm / 60, secondsPerKm % 60);
    }

    /**
     * Running energy: body weight (kg) x distance (km) x 1.036 kcal.
     */
    public static String formatCalories(long meters, int seconds, float weight) {
        return String.valueOf(Math.round(weight * (meters / 1000.0) * 1.036));
    }

    // ---- number formatting ----

    public static String formatCalorie(double kcal) {
        return new DecimalFormat("0").format(kcal);
    }

    public static String formatNumber(double value) {
        return new DecimalFormat("0.#").format(value);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatMoney(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * @param bytes file size
     * @return megabytes with one decimal and an M, e.g. "3.5M"
     */
    public static String formatFileSize(int bytes) {
        return String.format(Locale.getDefault(), "%.1fM", bytes / 1024f / 1024f);
    }
}
