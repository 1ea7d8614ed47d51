// Stand-in for the Umeng share SDK (not served by any registry): platform keys, not used since nothing is sent.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
