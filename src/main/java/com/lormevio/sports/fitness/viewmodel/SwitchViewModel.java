/*
 * Fetches the daily wallet, claims its reward and loads user info, each through subscribe2 with an
 * HttpSubscriber tagged by one of this class's codes.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SwitchViewModel extends BasePresenter {

    public static final int REQUEST_FIRST=0;
    public static final int REQUEST_REFRESH=1;
    public static final int REQUEST_RECEIVE_TB=2;
    public static final int REQUEST_USER_INFO=3;

    public void loadDailyWallet(boolean checkFetchable){
        fetchDailyWallet(REQUEST_FIRST, checkFetchable);
    }

    public void refreshDailyWallet(boolean checkFetchable){
        fetchDailyWallet(REQUEST_REFRESH, checkFetchable);
    }

    /**
     * Being public, this also accepts codes other than the 0 and 1 the two wrappers use;
     * checkFetchable goes to getDailyWallet unchanged.
     */
    public void fetchDailyWallet(int requestCode, boolean checkFetchable){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getDailyWallet(checkFetchable), new HttpSubscriber(getContext(), requestCode ,this));
    }

    /**
     * Claim results come back under REQUEST_RECEIVE_TB (2), separate from the wallet loads.
     */
    public void receiveTb(){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.claimDailyWallet(), new HttpSubscriber(getContext(), REQUEST_RECEIVE_TB ,this));
    }

    public void loadUserInfo(){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getUserInfo(), new HttpSubscriber(getContext(), REQUEST_USER_INFO ,this));
    }
}
