package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class PagingViewModel extends BasePresenter {

    public static final int REQUEST_SEARCH=0;
    public static final int REQUEST_SEARCH_MORE=1;

    /**
     * Page 0 is reported as a fresh search. Any other page is reported as more items. The page size
     * is 20.
     */
    public void searchTeamUsers(String keyWord, int page){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.searchTeamUsers(
                keyWord,
                20,
                page
        ), new HttpSubscriber(getContext(), page == 0 ? REQUEST_SEARCH : REQUEST_SEARCH_MORE ,this));
    }
}
