/*
 * Posts a moment as a string map to repostMoment and reports only completion, under
 * REQUEST_PUBLISH, through an HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

import java.util.HashMap;

public class MomentViewModel extends BasePresenter {
    public static final int REQUEST_PUBLISH = 0;

    public void publishMoment(String momentId, String momentContent) {
        HashMap<String, String> params = new HashMap<>();
        // A null content is sent as an empty string, and momentId is added only when it is
        // non-empty.
        params.put("content", momentContent == null ? "" : momentContent);
        if (!TextUtils.isEmpty(momentId))
            params.put("momentId", momentId);
        subscribeRaw(createService(ApiService.class).repostMoment(params), new HttpCompletable(getContext(), REQUEST_PUBLISH, this));
    }
}
