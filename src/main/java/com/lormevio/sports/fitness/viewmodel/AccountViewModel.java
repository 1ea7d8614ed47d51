/*
 * Issues account network calls for a verification code, registration and an image code. Each
 * result goes to a subscriber tagged with one of this class's request codes, with this presenter
 * as listener, so the three callbacks can be told apart. The verification-code call goes through
 * subscribeRaw with an HttpCompletable, the other two through subscribeList with an
 * HttpSubscriber.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.UserRegisterRequest;
import com.lormevio.sports.fitness.data.request.VeriCodeRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class AccountViewModel extends BasePresenter {

    public static final int REQUEST_VERI_CODE=0;
    public static final int REQUEST_REGISTER=1;
    public static final int REQUEST_IMG_CODE=2;

    public void requestVeriCode(String phone, String imgCodeId, String imgCode) {
        // The image code id and text are forwarded unchanged with the phone, and the literal 0
        // fills the second constructor argument.
        VeriCodeRequest request = new VeriCodeRequest(phone, 0, imgCodeId, imgCode);
        subscribeRaw(createService(ApiService.class).sendVeriCode(request), new HttpCompletable(getContext(), REQUEST_VERI_CODE, this));
    }

    public void registerUser(UserRegisterRequest request){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.register(request), new HttpSubscriber(getContext(), REQUEST_REGISTER, this));
    }

    public void requestImgCode(){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getImgCode(), new HttpSubscriber(getContext(), REQUEST_IMG_CODE, this));
    }
}
