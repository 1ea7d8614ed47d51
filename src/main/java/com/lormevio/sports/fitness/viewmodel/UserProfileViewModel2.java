/*
 * Sends a name and avatar update as a UserUpdateRequest. The result reaches this presenter under
 * REQUEST_UPDATE through an HttpCompletable, which reports completion only.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

public class UserProfileViewModel2 extends BasePresenter {
    public static final int REQUEST_UPDATE = 0;

    public void updateUser(String name, String avatar) {
        // Both fields are set as given, with no empty or null check.
        UserUpdateRequest request = new UserUpdateRequest();
        request.setName(name);
        request.setAvatar(avatar);
        subscribeRaw(createService(ApiService.class).updateUser(request),
                new HttpCompletable(getContext(), REQUEST_UPDATE, this));
    }
}
