package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SwitchViewModel extends BasePresenter {

    public static final int REQUEST_PRIVACY_OFF=0;
    public static final int REQUEST_NOTIFY_OFF=1;
    public static final int REQUEST_USER_INFO=2;
    public static final int REQUEST_SETTINGS=3;

    public void updatePrivacy(boolean on){
        updateSetting(REQUEST_PRIVACY_OFF, on);
    }

    public void updateNotify(boolean on){
        updateSetting(REQUEST_NOTIFY_OFF, on);
    }

    /**
     * Every setting switch goes through this one call. The type only decides which request code
     * the listener receives, and the flag alone is sent to the server.
     */
    public void updateSetting(int type, boolean on){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getDailyWallet(on), new HttpSubscriber(getContext(), type ,this));
    }

    /**
     * The response is reported as REQUEST_USER_INFO.
     */
    public void receiveTb(){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.claimDailyWallet(), new HttpSubscriber(getContext(), REQUEST_USER_INFO ,this));
    }

    /**
     * User info is reported under REQUEST_SETTINGS.
     */
    public void loadData(){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getUserInfo(), new HttpSubscriber(getContext(), REQUEST_SETTINGS ,this));
    }
}
