/*
 * Loads course labels and, in the same chain, the course introductions for the first label. It can
 * also load introductions on their own by tag, category, label or search text. Both paths end in
 * requestCourseIntroductions. loadLabelsAndIntro wraps the labels and the first label's
 * introductions in one CourseLabelAndIntro so they arrive together. If fetching the introductions
 * fails, that failure is posted as a page-state error while the labels are still delivered.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 课程列表 ViewModel
 * 加载课程标签（同时请求第一个标签的课程介绍），或按标签/搜索词加载课程。
 */
public class CourseListViewModel extends BasePresenter {

    public static final int TYPE_LABELS_AND_INTRO = 0;

    /** 加载标签和介绍 */
    public void loadLabelsAndIntro() {
        // concatMap waits for the label list, then returns either a follow-up introductions
        // request or the result on its own. For example, if the first label has tag "yoga", the
        // result is one object holding all labels plus the yoga introductions. An empty list, a
        // null first label, or a first label with an empty tag yields the labels with no
        // introductions set.
        Flowable<CourseLabelAndIntro> labelsAndIntro = createService(ApiService.class)
                .getVipCourseLabels(true, false, false)
                .concatMap(new Function<List<CourseLable>, Flowable<CourseLabelAndIntro>>() {
                    @Override
                    public Flowable<CourseLabelAndIntro> apply(List<CourseLable> labelList) throws Exception {
                        final CourseLabelAndIntro result = new CourseLabelAndIntro();
                        result.setLableList(labelList);

                        if (!labelList.isEmpty()) {
                            // 自动请求第一个标签
                            CourseLable firstLabel = labelList.get(0);
                            if (firstLabel != null && !TextUtils.isEmpty(firstLabel.getTag())) {
                                // The result is emitted only after the introductions have been
                                // set on it.
                                return requestCourseIntroductions(firstLabel.getTag(), "")
                                        .map(new Function<List<CourseIntroduction>, CourseLabelAndIntro>() {
                                            @Override
                                            public CourseLabelAndIntro apply(List<CourseIntroduction> courseIntroductions) throws Exception {
                                                result.setIntroList(courseIntroductions);
                                                return result;
                                            }
                                        })
                                        .onErrorReturn(new Function<Throwable, CourseLabelAndIntro>() {
                                            @Override
                                            public CourseLabelAndIntro apply(Throwable throwable) throws Exception {
                                                // On an introductions error, an ErrorEvent under
                                                // TYPE_LABELS_AND_INTRO is posted and the
                                                // labels-only result is returned, so the subscriber
                                                // still gets onNext instead of an error.
                                                onPageStateEvent(ErrorEvent.of(TYPE_LABELS_AND_INTRO, ExceptionMapper.toHttpException(throwable)));
                                                return result;
                                            }
                                        });
                            }
                        }

                        return Flowable.just(result);
                    }
                });

        subscribeList(labelsAndIntro, new HttpSubscriber<CourseLabelAndIntro>(getContext(), TYPE_LABELS_AND_INTRO, this));
    }

    /**
     * Sends the label and search text with fixed extra arguments through
     * HttpManager.getInstance(). The combined labels path and the standalone list path share this
     * one request shape.
     */
    private Flowable<List<CourseIntroduction>> requestCourseIntroductions(String label, String search) {
        return HttpManager.getInstance().createService(ApiService.class).getCourseTagLessons(label, 50, search, "", true, false, null);
    }

    public static final int TYPE_TAG = 1;

    /** 按标签加载课程 */
    public void loadCourseByTag(String tagId) {
        requestCourseList(tagId, "", TYPE_TAG);
    }

    public static final int TYPE_SEARCH = 2;

    /** 搜索课程 */
    public void loadCourseBySearch(String tagId, String searchWords) {
        requestCourseList(tagId, searchWords, TYPE_SEARCH);
    }

    public static final int TYPE_CATEGORY = 3;

    /** 按分类加载课程 */
    public void loadCourseByCategory(String categoryId) {
        requestCourseList(categoryId, "", TYPE_CATEGORY);
    }

    public static final int TYPE_LABEL = 4;

    /** 按标签加载课程列表 */
    public void loadCourseByLabel(String label) {
        requestCourseList(label, "", TYPE_LABEL);
    }

    /**
     * The public loaders differ only in the value and type code they pass. loadCourseByCategory
     * and loadCourseByLabel put their value in the tag position, and only loadCourseBySearch sends
     * non-empty search text.
     */
    private void requestCourseList(String tagId, String searchWords, int type) {

        Flowable<List<CourseIntroduction>> introductions = requestCourseIntroductions(tagId, searchWords);


        subscribe2(introductions, new HttpSubscriber<List<CourseIntroduction>>(getContext(), type, this));

    }
}
