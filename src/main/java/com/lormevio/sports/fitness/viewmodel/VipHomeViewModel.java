/*
 * Loads the VIP home page and posts attendance, reporting them through HttpSubscribers tagged
 * REQUEST_HOME and REQUEST_ATTEND.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VipHomeInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class VipHomeViewModel extends BasePresenter {
    public static final int REQUEST_HOME = 0, REQUEST_ATTEND = 1;

    public void loadVipHome() {
        // The overridden onNext wraps the page in a VipHomeInfo whose second argument is null and
        // posts that under REQUEST_HOME, so the view receives a VipHomeInfo rather than the
        // AppVIPPage itself.
        subscribeList(createService(ApiService.class).getVipInfoV2(4),
                new HttpSubscriber<AppVIPPage>(getContext(), REQUEST_HOME, this) {
                    @Override
                    public void onNext(AppVIPPage value) {
                        VipHomeViewModel.this.onMessageEvent(new DataEvent(REQUEST_HOME, new VipHomeInfo(value, null)));
                    }
                });
    }

    public void attend() {
        // Posts attendance and reports the result under REQUEST_ATTEND.
        HttpSubscriber mHttpSubscriber = new HttpSubscriber(getContext(), REQUEST_ATTEND, VipHomeViewModel.this);
        subscribeList(createService(ApiService.class).postAttendanceV2(), mHttpSubscriber);
    }
}
