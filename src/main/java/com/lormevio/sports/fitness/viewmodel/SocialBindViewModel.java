package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommonResponse;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SocialBindViewModel extends BasePresenter {

    public static final int BIND_NONE=0;
    public static final int BIND_PHONE=1;
    public static final int REPLACE_PHONE=2;
    public static final int BIND_QQ=3;
    public static final int BIND_WEIBO=4;
    public static final int UNBIND=5;

    public void verifyPhone(boolean bind, String verifyCode){
        ApiService apiService = createService(ApiService.class);
        // The code type depends on whether a verify code is present. See resolveCodeType.
        subscribe2(apiService.getTeamMoments(
                10,
                verifyCode,
                ""
        ), new HttpSubscriber(getContext(), resolveCodeType(bind, verifyCode) ,this));
    }

    public void unbindAccount(final int index, final String token){
        final ApiService apiService = createService(ApiService.class);
        // On success, the index and token are passed back so the listener can find the affected
        // entry.
        subscribeRaw(apiService.deleteMoment(token), new HttpCompletable(getContext(), UNBIND ,this){
            @Override
            protected void onNext(Void aVoid) {
                onMessageEvent(new DataEvent(UNBIND, new CommonResponse(index, token)));
            }
        });
    }

    public void bindAccount(final boolean needHold, final String token, final int index){
        ApiService apiService = createService(ApiService.class);
        // needHold picks both the call and the result code: true gives BIND_WEIBO and false gives
        // BIND_QQ.
        subscribeRaw(needHold ?
                apiService.unlikeMoment(token, "") :
                apiService.likeMoment(token, ""),
                new HttpCompletable(getContext(), resolveBindType(needHold) ,this){
                    @Override
                    protected void onNext(Void aVoid) {
                        onMessageEvent(new DataEvent(resolveBindType(needHold), new CommonResponse(index, token)));
                    }
                });
    }

    /**
     * An empty code gives BIND_NONE when bind is true and BIND_PHONE otherwise. A non-empty code
     * always gives REPLACE_PHONE.
     */
    private int resolveCodeType(boolean bind, String verifyCode){
        return TextUtils.isEmpty(verifyCode) ?
                (bind ? BIND_NONE : BIND_PHONE) :
                REPLACE_PHONE;
    }

    private int resolveBindType(boolean needHold){
        return needHold ? BIND_WEIBO : BIND_QQ;
    }

}
