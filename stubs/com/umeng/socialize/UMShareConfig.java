// Stand-in for the Umeng share SDK (not served by any registry): share settings, not used since the sign-in answers locally.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
