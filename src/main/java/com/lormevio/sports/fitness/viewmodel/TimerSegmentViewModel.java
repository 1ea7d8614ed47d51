/*
 * Submits lesson exam segments, loads shuffled moments, and likes or unlikes a moment. The two
 * loads build their streams with IoFlowableTransformer and then FlowableRetryTransformer and
 * subscribe through RxHelper. The returned Disposable is stored in one field, which onReady
 * disposes if it is still active. Likes go through the base class's subscribeRaw with an
 * HttpCompletable, so they are not stored in that field.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.RxHelper;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TimerSegmentViewModel extends BasePresenter {

    public static final int REQUEST_SUBMIT_SEGMENTS = 0;
    public static final int REQUEST_SHUFFLE_MOMENT = 1;
    public static final int REQUEST_LIKE = 2;
    public static final int REQUEST_UNLIKE = 3;

    /**
     * Holds only the subscription started most recently by submitSegments or loadShuffleMoment.
     * Each call overwrites it, so an earlier subscription is no longer referenced here.
     */
    private Disposable disposable;

    public void submitSegments(String lessonId, List<TimerSegment> segments) {
        ApiService service = createService(ApiService.class);
        Flowable flowable = service.submitLessonExam(lessonId, segments);
        flowable = flowable.compose(new IoFlowableTransformer());
        flowable = flowable.compose(new FlowableRetryTransformer());
        disposable = RxHelper.subscribeFlowable(flowable, new HttpSubscriber(getContext(), REQUEST_SUBMIT_SEGMENTS, this));
    }

    public void loadShuffleMoment(String planId) {
        ApiService service = createService(ApiService.class);
        Flowable segmentFlowable = service.getShuffleMoments(planId);
        segmentFlowable = segmentFlowable.compose(new IoFlowableTransformer());
        segmentFlowable = segmentFlowable.compose(new FlowableRetryTransformer());
        disposable = RxHelper.subscribeFlowable(segmentFlowable, new HttpSubscriber(getContext(), REQUEST_SHUFFLE_MOMENT, this));
    }

    /**
     * liked picks both the endpoint and the request code, so the view can tell a like result from
     * an unlike result.
     */
    public void setMomentLiked(String momentId, String planId, boolean liked) {
        ApiService service = createService(ApiService.class);
        subscribeRaw(liked ? service.likeMoment(momentId, planId) : service.unlikeMoment(momentId, planId),
                new HttpCompletable(getContext(), liked ? REQUEST_LIKE : REQUEST_UNLIKE, this));
    }

    @Override
    public void onReady() {
        super.onReady();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
