/*
 * Loads and updates the profile through getProfileV2 and updateProfileV2. The fetch goes through
 * subscribeList with an HttpSubscriber under REQUEST_FETCH_PROFILE. The update uses subscribeRaw
 * with an HttpCompletable under REQUEST_UPDATE_PROFILE, so the view tells the two results apart by
 * request code.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.ProfileV2PutRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;

public class ProfileV2ViewModel extends BasePresenter {

    public static final int REQUEST_FETCH_PROFILE = 1;
    public static final int REQUEST_UPDATE_PROFILE = 2;

    public void loadProfile() {
        final ApiService service = createService(ApiService.class);
        Flowable flowable = service.getProfileV2();
        subscribeList(flowable, new HttpSubscriber(getContext(), REQUEST_FETCH_PROFILE, this));
    }

    public void updateProfile(ProfileV2PutRequest request) {
        ApiService service = createService(ApiService.class);
        subscribeRaw(service.updateProfileV2(request), new HttpCompletable(getContext(), REQUEST_UPDATE_PROFILE, this));
    }
}
