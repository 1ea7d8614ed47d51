/*
 * Loads the course labels and, in the same request chain, the lessons of the first label, and
 * delivers both as one CourseLabelAndIntro under REQUEST_LABELS. A separate call loads the lessons
 * of a given label under REQUEST_DETAIL. Both lesson loads go through fetchIntros, which asks for
 * up to 50 lessons and passes true as the enterprise flag for a label of type 2.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

public class CourseIntroViewModel extends BasePresenter {
    public static final int REQUEST_LABELS = 0, REQUEST_INTRO = 1, REQUEST_FILTER = 2, REQUEST_DETAIL = 3,REQUEST_EXTRA=4;

    public void loadLabels() {
        HttpSubscriber<CourseLabelAndIntro> httpSubscriber = new HttpSubscriber(getContext(), REQUEST_LABELS, CourseIntroViewModel.this);
        // concatMap waits for the label list, then either chains the first label's lesson request
        // or emits the labels alone, so a successful label fetch yields one combined object.
        subscribeList(createService(ApiService.class).getVipCourseLabels(false,true, true)
                .concatMap(new io.reactivex.functions.Function<List<CourseLable>, org.reactivestreams.Publisher<CourseLabelAndIntro>>() {
                    @Override
                    public org.reactivestreams.Publisher<CourseLabelAndIntro> apply(List<CourseLable> labels) throws Exception {
                        //标签获取成功
                        CourseLabelAndIntro labelAndIntro = new CourseLabelAndIntro();
                        labelAndIntro.setLableList(labels);
                        // Lessons are fetched only when the list is non-empty and its first label
                        // is non-null with a non-empty tag. Otherwise the object carries the
                        // labels and no lesson list.
                        if (!labels.isEmpty()) {
                            //标签列表不为空
                            CourseLable target = labels.get(0);
                            if (target != null && !TextUtils.isEmpty(target.getTag())) {
                                //标签不为空,添加课程获取
                                return fetchIntros(target.getTag(), "",
                                        target.getType() == 2)
                                        .map(new io.reactivex.functions.Function<List<CourseIntroduction>, CourseLabelAndIntro>() {
                                            @Override
                                            public CourseLabelAndIntro apply(List<CourseIntroduction> introData) throws Exception {
                                                //分类课程列表
                                                labelAndIntro.setIntroList(introData);
                                                return labelAndIntro;
                                            }
                                        })
                                        .onErrorReturn(new io.reactivex.functions.Function<Throwable, CourseLabelAndIntro>() {
                                            @Override
                                            public CourseLabelAndIntro apply(Throwable throwable) throws Exception {
                                                //分类获取失败
                                                onPageStateEvent(ErrorEvent.of(REQUEST_LABELS, ExceptionMapper.toHttpException(throwable)));
                                                return labelAndIntro;
                                            }
                                        });
                            }
                        }
                        return io.reactivex.Flowable.just(labelAndIntro);
                    }
                }), httpSubscriber);
    }

    /**
     * The empty string, false and null arguments are the same on every call; only tag, filter and
     * the enterprise flag vary.
     */
    private io.reactivex.Flowable<List<CourseIntroduction>> fetchIntros(String tag, String filter, boolean enterprise) {
        return createService(ApiService.class)
                .getCourseTagLessons(tag, 50, filter,"",
                        false,enterprise,null);
    }

    /**
     * Uses an empty filter and REQUEST_DETAIL, so the results of this call can be told apart from
     * the label load.
     */
    public void loadIntro(CourseLable label) {
        loadIntroPage(label, "", REQUEST_DETAIL);
    }

    /**
     * Throws a NullPointerException when label is null, because getTag is called before anything
     * else.
     */
    private void loadIntroPage(CourseLable label, String filter, int requestCode) {
        io.reactivex.Flowable<List<CourseIntroduction>> jFetch = fetchIntros(label.getTag(), filter,
                label.getType() == 2);
        HttpSubscriber<List<CourseIntroduction>> httpSubscriber = new HttpSubscriber<>
                (getContext(), requestCode, this);
        subscribeList(jFetch, httpSubscriber);
    }
}
