/*
 * Each method wraps one ApiService call under its own request code, so the login page can tell the
 * results apart. Calls that return data go through subscribeList with an HttpSubscriber. The
 * SMS-code call, which completes with no body, goes through subscribeRaw with an HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.SNSRegisterRequest;
import com.lormevio.sports.fitness.data.request.UserLoginRequest;
import com.lormevio.sports.fitness.data.request.VeriCodeRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the login and phone screens: password login, third-party sign-in, the SMS code for
 * a new phone number and the image code the server may ask for first.
 */
public class LoginViewModel extends BasePresenter {

    /**
     * The page routes results by these codes, so they must stay distinct.
     */
    public static final int REQUEST_LOGIN = 0;
    public static final int REQUEST_SNS_REGISTER = 1;
    public static final int REQUEST_VERI_CODE = 3;
    public static final int REQUEST_IMG_CODE = 5;

    public void login(UserLoginRequest request) {
        subscribeList(createService(ApiService.class).login(request),
                new HttpSubscriber(getContext(), REQUEST_LOGIN, this));
    }

    public void registerSns(SNSRegisterRequest request) {
        subscribeList(createService(ApiService.class).registerSns(request),
                new HttpSubscriber(getContext(), REQUEST_SNS_REGISTER, this));
    }

    /**
     * Sends the registration SMS code (purpose 0). The image-code id and answer are empty until the
     * server has asked for an image code (error 2060).
     */
    public void requestVeriCode(String phone, String imgCodeId, String imgCode) {
        // The phone and image-code fields go into the request unchecked; the purpose is fixed at
        // 0.
        VeriCodeRequest request = new VeriCodeRequest(phone, 0, imgCodeId, imgCode);
        subscribeRaw(createService(ApiService.class).sendVeriCode(request),
                new HttpCompletable(getContext(), REQUEST_VERI_CODE, this));
    }

    /**
     * Fetches a new image code.
     */
    public void fetchImgCode() {
        // The result arrives under REQUEST_IMG_CODE; its id and the user's answer then go back in
        // through requestVeriCode.
        subscribeList(createService(ApiService.class).getImgCode(),
                new HttpSubscriber(getContext(), REQUEST_IMG_CODE, this));
    }
}
