/*
 * Holds the compile-time switch that decides which third-party set the build offers.
 */
package com.lormevio.sports.fitness.dialog;

/**
 * 第三方平台配置
 */
public class ThirdPartyConstants {

    /**
     * Which third-party set this build offers. Type 0 offers QQ and Weibo sign-in and sharing and
     * WeChat pay besides WeChat; any other type offers WeChat sign-in and sharing only.
     */
    private static final int TYPE = 0;

    /**
     * With TYPE fixed at 0, this always returns true in this build.
     */
    public static boolean isTypeZero() {
        return TYPE == 0;
    }
}
