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

/**
 * Both submit and load store their subscription in one field, so starting one replaces the other's
 * handle, and the earlier request can no longer be cancelled through it.
 */
public class TimerSegmentViewModel extends BasePresenter {

    public static final int REQUEST_SUBMIT_SEGMENTS = 0;
    public static final int REQUEST_LOAD_SEGMENTS = 1;
    public static final int REQUEST_SAVE_FLAG = 2;
    public static final int REQUEST_CANCEL_FLAG = 3;

    private Disposable disposable;

    public void submitSegments(String timerId, List<TimerSegment> segments) {
        ApiService service = createService(ApiService.class);
        Flowable flowable = service.submitLessonExam(timerId, segments);
        // The request runs through the IO transformer first and the retry transformer second, so
        // retries re-subscribe to the already scheduled request.
        flowable = flowable.compose(new IoFlowableTransformer());
        flowable = flowable.compose(new FlowableRetryTransformer());
        disposable = RxHelper.subscribeFlowable(flowable, new HttpSubscriber(getContext(), REQUEST_SUBMIT_SEGMENTS, this));
    }

    public void loadSegments(String timerId) {
        ApiService service = createService(ApiService.class);
        Flowable segmentFlowable = service.getShuffleMoments(timerId);
        segmentFlowable = segmentFlowable.compose(new IoFlowableTransformer());
        segmentFlowable = segmentFlowable.compose(new FlowableRetryTransformer());
        disposable = RxHelper.subscribeFlowable(segmentFlowable, new HttpSubscriber(getContext(), REQUEST_LOAD_SEGMENTS, this));
    }

    /**
     * flag picks both the endpoint and the request code, so the view can tell a like result from
     * an unlike result.
     */
    public void updateTimer(String timerId, String momentId, boolean flag) {
        ApiService service = createService(ApiService.class);
        subscribeRaw(flag ? service.likeMoment(timerId, momentId) : service.unlikeMoment(timerId, momentId),
                new HttpCompletable(getContext(), flag ? REQUEST_SAVE_FLAG : REQUEST_CANCEL_FLAG, this));
    }

    /**
     * On onReady, any subscription still running from submit or load is disposed after the base
     * class has handled it.
     */
    @Override
    public void onReady() {
        super.onReady();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
