/*
 * Loads everything the VIP product page needs in one request flow. The VIP info call and the
 * coupon list call are made with the fixed arguments shown and then zipped, so a page model is
 * produced only after both respond, and an error from either ends the combined stream. The result
 * goes to an HttpSubscriber tagged REQUEST_VIP_PAGE, the same tag VipProductActivity checks on its
 * data and loading events.
 */
package com.lormevio.sports.fitness.vip.presenter;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.vip.data.VipProductPageModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class VipProductPresenter extends BasePresenter {

    /**
     * Tag that identifies this page's request in the events the activity receives.
     */
    public static final int REQUEST_VIP_PAGE = 0;

    public void loadVipProducts(){
        ApiService apiService = this.createService(ApiService.class);
        Flowable<AppVIPPage> vipObservable = apiService.getVipInfoV2(2);
        Flowable<CouponPageResponse> couponsObservable = apiService.getCoupons(false, 0, 50);

        Flowable<VipProductPageModel> flowable = Flowable.zip(vipObservable, couponsObservable, new BiFunction<AppVIPPage, CouponPageResponse, VipProductPageModel>() {
            @Override
            public VipProductPageModel apply(AppVIPPage appVIPPage, CouponPageResponse couponPageResponse) throws Exception {
                VipProductPageModel pageModel = new VipProductPageModel();
                pageModel.setAppVIPPage(appVIPPage);
                pageModel.setCouponPageResponse(couponPageResponse);
                return pageModel;
            }
        });

        subscribeList(flowable, new HttpSubscriber(getContext(), REQUEST_VIP_PAGE, this));
    }


}
