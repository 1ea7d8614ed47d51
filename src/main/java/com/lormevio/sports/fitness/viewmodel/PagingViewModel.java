package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class PagingViewModel extends BasePresenter {

    public static final int REQUEST_FEED=0;
    public static final int REQUEST_FEED_MORE=1;

    /**
     * Page 0 is reported as a fresh feed. Any other page is reported as more items. The page size
     * is 20.
     */
    public void loadFeed(String keyWord, int page){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.searchTeamUsers(
                keyWord,
                20,
                page
        ), new HttpSubscriber(getContext(), page == 0 ? REQUEST_FEED : REQUEST_FEED_MORE ,this));
    }
}
