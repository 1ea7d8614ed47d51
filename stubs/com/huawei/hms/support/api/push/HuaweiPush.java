// Stand-in for Huawei HMS push (not served by any registry): without HMS Core no token is ever given.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        public TokenRequest getToken(HuaweiApiClient client) {
            return new TokenRequest();
        }
    }

    public static class TokenRequest {
        /** Returns the token result; here there is none. */
        public Object await() {
            return null;
        }
    }
}
