/*
 * Copies the chain's current request and stamps the copy with the account token, channel, current
 * time and app version code. The copy is returned and the original request is left unchanged.
 */
package com.pelrorex.tryfits.common.http;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import okhttp3.Interceptor;
import okhttp3.Request;

public class RequestHeaderBuilder {
    public static Request addCommonHeaders(Interceptor.Chain interceptor) {
        Request.Builder builder = interceptor.request().newBuilder();

        //此处设置header
        String token = AccountManager.getInstance(CommonApplication.appContext).getToken();
        String channel = DensityUtils.getChannel(CommonApplication.appContext, false);
        String time = DateUtil.formatMillis(System.currentTimeMillis(), DateUtil.FORMAT_ISO_WITH_ZONE);
        int version = DensityUtils.getVersionCode(CommonApplication.appContext);

        // addHeader appends rather than replaces, so old values are removed first. Each header
        // then carries exactly one value, even if the incoming request already had one.
        builder.removeHeader("X-Token");
        builder.removeHeader("X-Time");
        builder.removeHeader("X-Channel");
        builder.removeHeader("X-Version");

        builder.addHeader("X-Token", emptyIfNull(token));
        builder.addHeader("X-Channel", emptyIfNull(channel));
        builder.addHeader("X-Time", emptyIfNull(time));
        // The int becomes text such as "0" or "123", which is never empty, so emptyIfNull returns
        // it unchanged.
        builder.addHeader("X-Version",emptyIfNull("" + version));
        return builder.build();
    }

    /**
     * Null and empty both map to "", because OkHttp's addHeader rejects a null value.
     */
    private static String emptyIfNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return str;
    }
}
