package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 验证码 ViewModel
 */
public class VerifyCodeViewModel extends BasePresenter {

    /**
     * Lesson requests use HttpSubscriber and deliver a body; favourite requests use
     * HttpCompletable and report only success or failure.
     */
    public static final int REQUEST_LESSON = 0;
    public static final int TYPE_RESET = 1;
    public static final int REQUEST_ADD_FAVOURITE = 2;
    public static final int REQUEST_REMOVE_FAVOURITE = 3;

    public void loadVipLesson(String lessonId) {
        requestLesson(lessonId, REQUEST_LESSON);
    }

    public void sendResetCode(String lessonId) {
        requestLesson(lessonId, TYPE_RESET);
    }

    /**
     * Shared by both lesson methods; the only difference between them is the code reported back
     * to the view.
     */
    private void requestLesson(String lessonId, int requestCode) {
        subscribeList(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .getVipLesson(lessonId),
                new HttpSubscriber(getContext(), requestCode, this)
        );
    }

    public void addFavourite(String lessonId) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .addLessonFavourite(lessonId),
                new HttpCompletable(getContext(), REQUEST_ADD_FAVOURITE, this)
        );
    }

    public void removeFavourite(String lessonId) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .removeLessonFavourite(lessonId),
                new HttpCompletable(getContext(), REQUEST_REMOVE_FAVOURITE, this)
        );
    }
}
