/*
 * Carries the two results of the VIP page request, the VIP page and the coupon page, together as
 * one data event. VipProductPresenter fills both in its zip step, and VipProductActivity shows an
 * empty page when either one is null.
 */
package com.lormevio.sports.fitness.vip.data;

import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.data.response.AppVIPPage;

public class VipProductPageModel {

    private AppVIPPage appVIPPage;
    private CouponPageResponse couponPageResponse;

    public AppVIPPage getAppVIPPage() {
        return appVIPPage;
    }

    public void setAppVIPPage(AppVIPPage appVIPPage) {
        this.appVIPPage = appVIPPage;
    }

    public CouponPageResponse getCouponPageResponse() {
        return couponPageResponse;
    }

    public void setCouponPageResponse(CouponPageResponse couponPageResponse) {
        this.couponPageResponse = couponPageResponse;
    }

    @Override
    public String toString() {
        return "VipProductPageModel{" +
                "appVIPPage=" + appVIPPage +
                ", couponPageResponse=" + couponPageResponse +
                '}';
    }
}
