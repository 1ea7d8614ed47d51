package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class TabListViewModel extends BasePresenter {

    public static final int REQUEST_FIRST_PAGE=0;
    public static final int REQUEST_SECOND_PAGE=1;
    public static final int REQUEST_THIRD_PAGE=2;

    /**
     * The same request serves every tab. Only the type differs, so the listener can tell the
     * responses apart.
     */
    public void loadBanners(int type){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getVisitDetail(), new HttpSubscriber(getContext(), type ,this));
    }

    public void loadVisitors(){
        loadBanners(REQUEST_FIRST_PAGE);
    }

    public void loadData(){
        loadBanners(REQUEST_SECOND_PAGE);
    }
}
