/*
 * Opens the feedback page at the address kept in preferences and passes postData on to
 * FeedBackActivity.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.sports.fitness.activity.FeedBackActivity;
import com.pelrorex.tryfits.common.data.Enum.SPKey;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

/**
 * 意见反馈与常见问题
 */
public class FeedbackHelper {

    /**
     * Opens the feedback page whose address the app config stored; postData, when given, is
     * posted to it instead of a plain load. Nothing opens while no address has been stored.
     */
    public static void openFeedback(Context context, String postData) {
        String url = PreferenceUtils.getInstance(context).getString(SPKey.APPCONFIG_FEEDBACKURL_KEY, "");
        // TextUtils.isEmpty covers both null and the empty default, so neither case reaches
        // FeedBackActivity.start.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // postData is passed on as given, null included.
        FeedBackActivity.start(context, url, postData);
    }
}
