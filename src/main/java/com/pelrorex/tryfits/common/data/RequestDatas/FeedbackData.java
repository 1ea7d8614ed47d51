/*
 * Has no fields, so Gson writes each instance as an empty JSON object {}.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.support.annotation.Keep;

@Keep
public class FeedbackData {

    public FeedbackData() {
    }
}
