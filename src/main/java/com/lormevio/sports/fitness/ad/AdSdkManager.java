// Stand-in for the ad SDK setup (the ad service is not rebuilt): initialises nothing and makes no network calls.
package com.lormevio.sports.fitness.ad;

import android.app.Application;

/**
 * 广告SDK初始化
 */
public class AdSdkManager {

    /**
     * Takes the application and does nothing with it, so calling it at startup has no effect.
     */
    public static void init(Application application) {
    }
}
