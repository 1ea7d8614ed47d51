// Stand-in for Huawei HMS (not served by any registry): the names of the Huawei ID API and its base scope.
package com.huawei.hms.support.api.hwid;

public class HuaweiId {
    public static final Object SIGN_IN_API = "HuaweiID.API";
    public static final Object HUAEWEIID_BASE_SCOPE = "HuaweiID.BASE_SCOPE";
}
