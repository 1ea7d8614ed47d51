/*
 * Sets the library's static state once, when the process's Application starts: the instance, the
 * application context and the debug flag, plus the early PreferenceUtils setup. Other library
 * classes read these statics, so they hold their defaults until this onCreate has run.
 */
package com.pelrorex.tryfits.common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pelrorex.tryfits.common.http.HttpTimeouts;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

/**
 * Application base of the common library. The app's own Application extends it; the library
 * reads the instance, the application context, the debug flags and the read timeout from here.
 */
public class CommonApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static CommonApplication instance;

    /**
     * Application context, not an activity context; null before onCreate.
     */
    public static Context appContext;

    /**
     * True for a debuggable build; gates the library's request logging and LogUtils.
     */
    public static boolean DEBUG = false;

    /**
     * Read timeout in seconds for the Retrofit client built by HttpManager.
     */
    public static int readTimeout = HttpTimeouts.SHORT_READ_TIMEOUT;

    /**
     * Returns null when called before onCreate.
     */
    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Tests a single bit of the flags: any build marked debuggable turns DEBUG on, whatever
        // its other flags.
        DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // ApiEndpoints reads the base url through PreferenceUtils.instance, so it is set up before
        // the first request is built.
        PreferenceUtils.getInstance(appContext);
    }
}
