package com.lormevio.sports.fitness.coupon.presenter;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class CouponListRequest extends BasePresenter {

    /**
     * Request types the view uses to tell responses apart; each value must stay distinct.
     */
    public static final int REQ_FIRST_ALL = 0;
    public static final int REQ_NEXT_ALL = 1;
    public static final int REQ_PAGE_ALL = 2;
    public static final int REQ_FIRST_USABLE = 3;
    public static final int REQ_FIRST_SELECTED = 4;
    public static final int REQ_NEXT_SELECTED = 5;

    /**
     * 第一页获取全部优惠券
     */
    public void loadFirstPage() {
        requestCoupons(false, 0, 20, REQ_FIRST_ALL);
    }

    /**
     * 以 REQ_NEXT_ALL 请求类型获取第一页全部优惠券
     */
    public void reloadAllCoupons() {
        // Same request as loadFirstPage, offset 0 and limit 20, but tagged REQ_NEXT_ALL, so the
        // view handles the result differently.
        requestCoupons(false, 0, 20, REQ_NEXT_ALL);
    }

    /**
     * 按偏移量获取全部优惠券
     */
    public void loadPage(Integer offset) {
        // Page size is fixed at 20 here and in every other caller; offset counts items, so the
        // second page starts at offset 20.
        requestCoupons(false, offset, 20, REQ_PAGE_ALL);
    }

    /**
     * @param isOnlyUsable 是否仅包含可用优惠券
     */
    private void requestCoupons(boolean isOnlyUsable, Integer offset, Integer limit, int requestType) {
        subscribeList(createService(ApiService.class).getCoupons(isOnlyUsable, offset, limit),
                new HttpSubscriber(getContext(), requestType, this));
    }

    /**
     * 第一页获取可用优惠券
     *
     * @param typeChanged 为 true 时使用 REQ_FIRST_SELECTED 请求类型
     */
    public void loadFirstUsable(boolean typeChanged) {
        requestCoupons(true, 0, 20,
                typeChanged ? REQ_FIRST_SELECTED : REQ_FIRST_USABLE);
    }

    /**
     * 获取下一页可用优惠券
     */
    public void loadNextUsable(Integer offset) {
        // Every next-page request for usable coupons is tagged REQ_NEXT_SELECTED, whatever type
        // loaded the first page.
        requestCoupons(true, offset, 20, REQ_NEXT_SELECTED);
    }
}
