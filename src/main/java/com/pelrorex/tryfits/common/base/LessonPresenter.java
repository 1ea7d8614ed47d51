/*
 * Presenter with four ways to fetch the user's lessons, all through subscribe2, so every request
 * is tracked and cancelled by clear(). They differ in which HttpSubscriber callbacks are
 * overridden and in what extra object the subscriber receives (none, this presenter, or the host).
 * Results, errors and loading changes are forwarded to the event streams under the subscriber's
 * mLoadTag.
 */
package com.pelrorex.tryfits.common.base;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class LessonPresenter extends BasePresenter {
    /**
     * The tag handed to every subscriber here; observers use it to match loading, error and data
     * events to these requests.
     */
    public static final int LOAD_TAG = 1;

    /**
     * 加载用户课程，并分发加载状态
     */
    public void loadLessonWithProgress() {
        // Each call creates a new service through createService rather than getService.
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getUserLesson(false, false, false),
                new HttpSubscriber<UserLesson>(getContext(), LOAD_TAG) {

                    @Override
                    public void onError(HttpException e) {
                        postError(mLoadTag, e);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Paired with the false sent in onStop, so the loading stream gets a start
                        // and an end per request; super runs first in both.
                        setLoading(mLoadTag, true);
                    }

                    @Override
                    protected void onStop() {
                        super.onStop();
                        setLoading(mLoadTag, false);
                    }

                    @Override
                    public void onNext(UserLesson userLesson) {
                        // Wraps the lesson in a DataEvent with no index, so getIndex reads 0.
                        onMessageEvent(new DataEvent(mLoadTag, userLesson));
                    }
                });
    }


    public void loadData() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getUserLesson(false, false, false),
                new HttpSubscriber<UserLesson>(getContext(), LOAD_TAG, this) {

                    @Override
                    public void onError(HttpException httpException) {
                        postError(mLoadTag, httpException);
                    }
                });
    }

    public void initViewModel() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getUserLesson(false, false, false),
                new HttpSubscriber<UserLesson>(getContext(), LOAD_TAG, getHost()) {

                    @Override
                    public void onError(HttpException e) {
                        postError(mLoadTag, e);
                    }

                    @Override
                    public void onNext(UserLesson userLesson) {
                        super.onNext(userLesson);
                        onMessageEvent(new DataEvent(mLoadTag, userLesson));
                    }
                });
    }


    public void loadLessonSilently() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getUserLesson(false, false, false),
                new HttpSubscriber(getContext(), LOAD_TAG, this));
    }
}
