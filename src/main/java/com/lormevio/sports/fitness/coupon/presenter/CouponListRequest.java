package com.lormevio.sports.fitness.coupon.presenter;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class CouponListRequest extends BasePresenter {

    /**
     * Request types the view uses to tell responses apart; each value must stay distinct.
     */
    public static final int REQ_FIRST_ALL = 0;
    public static final int REQ_REFRESH_ALL = 1;
    public static final int REQ_PAGE_ALL = 2;
    public static final int REQ_FIRST_EXPIRED = 3;
    public static final int REQ_FIRST_SELECTED = 4;
    public static final int REQ_NEXT_EXPIRED = 5;

    /**
     * 第一页获取全部优惠券
     */
    public void loadFirstPage() {
        requestCoupons(false, 0, 20, REQ_FIRST_ALL);
    }

    /**
     * 以 REQ_REFRESH_ALL 请求类型获取第一页全部优惠券
     */
    public void reloadAllCoupons() {
        // Same request as loadFirstPage, page 0 with 20 per page, but tagged REQ_REFRESH_ALL, so
        // the view handles the result differently.
        requestCoupons(false, 0, 20, REQ_REFRESH_ALL);
    }

    /**
     * 按页码获取全部优惠券
     */
    public void loadPage(Integer page) {
        // Page size is fixed at 20 here and in every other caller; page is a page number, not an
        // item offset.
        requestCoupons(false, page, 20, REQ_PAGE_ALL);
    }

    /**
     * @param expired 是否获取已过期优惠券
     */
    private void requestCoupons(boolean expired, Integer page, Integer pageSize, int requestType) {
        subscribeList(createService(ApiService.class).getCoupons(expired, page, pageSize),
                new HttpSubscriber(getContext(), requestType, this));
    }

    /**
     * 第一页获取已过期优惠券
     *
     * @param typeChanged 为 true 时使用 REQ_FIRST_SELECTED 请求类型
     */
    public void loadFirstExpired(boolean typeChanged) {
        requestCoupons(true, 0, 20,
                typeChanged ? REQ_FIRST_SELECTED : REQ_FIRST_EXPIRED);
    }

    /**
     * 获取下一页已过期优惠券
     */
    public void loadNextExpired(Integer page) {
        // Every next-page request for expired coupons is tagged REQ_NEXT_EXPIRED, whatever type
        // loaded the first page.
        requestCoupons(true, page, 20, REQ_NEXT_EXPIRED);
    }
}
