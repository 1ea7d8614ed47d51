/*
 * Sends the caller's update request through updateUserV2 and reports completion under
 * REQUEST_UPDATE (0), using an HttpCompletable with this presenter as listener.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.UserUpdateRequestV2;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

public class UserUpdateViewModel extends BasePresenter {
    public static final int REQUEST_UPDATE=0;

    public void updateUserInfo(UserUpdateRequestV2 request){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(apiService.updateUserV2(request), new HttpCompletable(getContext(), REQUEST_UPDATE, this));
    }
}
