package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 条目详情 ViewModel
 * 加载食物详情。
 */
public class ItemDetailViewModel2 extends BasePresenter {

    public static final int TYPE_FIRST_LOAD = 0;

    public static final int TYPE_REFRESH = 1;

    /**
     * isRefresh only selects which code is reported to the view; the request is the same in both
     * cases.
     */
    public void refreshItemDetail(boolean isRefresh, String itemId) {
        subscribeList(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .getFoodDetail(itemId),
                new HttpSubscriber(getContext(), isRefresh ? TYPE_REFRESH : TYPE_FIRST_LOAD, this)
        );
    }
}
