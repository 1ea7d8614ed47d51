package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

import java.util.HashMap;

public class ReplyViewModel extends BasePresenter {

    public static final int REQUEST_REPORT = 1;

    /**
     * An empty or null commentId posts against the moment itself. Otherwise the report targets that
     * comment. The type is always sent as a parameter.
     */
    public void submitReport(String momentId, String commentId, int type){
        ApiService apiService = createService(ApiService.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        subscribeRaw(TextUtils.isEmpty(commentId)
                        ? apiService.reportMoment(momentId, params)
                        : apiService.reportComment(momentId, commentId, params),
                new HttpCompletable(getContext(), REQUEST_REPORT, this));
    }
}
