package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 验证码 ViewModel
 */
public class VerifyCodeViewModel extends BasePresenter {

    /**
     * Send codes use HttpSubscriber and deliver a body; verify codes use HttpCompletable and
     * report only success or failure.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_RESET = 1;
    public static final int TYPE_VERIFY_REGISTER = 2;
    public static final int TYPE_VERIFY_RESET = 3;

    /** 发送注册验证码 */
    public void sendRegisterCode(String phone) {
        requestCode(phone, TYPE_REGISTER);
    }

    /** 发送重置验证码 */
    public void sendResetCode(String phone) {
        requestCode(phone, TYPE_RESET);
    }

    /**
     * Shared by both send methods; the only difference between them is the code reported back to
     * the view.
     */
    private void requestCode(String phone, int type) {
        subscribeList(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .getVipLesson(phone),
                new HttpSubscriber(getContext(), type, this)
        );
    }

    /** 校验注册验证码 */
    public void verifyRegisterCode(String code) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .addLessonFavourite(code),
                new HttpCompletable(getContext(), TYPE_VERIFY_REGISTER, this)
        );
    }

    /** 校验重置验证码 */
    public void verifyResetCode(String code) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .removeLessonFavourite(code),
                new HttpCompletable(getContext(), TYPE_VERIFY_RESET, this)
        );
    }
}
