// Stand-in for the Alipay SDK (not served by any registry): the chosen environment is not used since nothing is sent.
package com.alipay.sdk.app;

public class EnvUtils {

    /**
     * Only SANDBOX exists here, while the SDK also has ONLINE.
     */
    public enum EnvEnum {
        SANDBOX
    }

    public static void setEnv(EnvEnum e) {
    }
}
