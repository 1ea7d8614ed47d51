/*
 * Loads the course list in two modes. The first mode fetches course labels, uses the label at
 * index 1 to fetch its lessons, and zips both results into one CourseLabelAndIntro whose row list
 * starts with fixed filter rows. The second mode fetches one page of lessons for a given tag and
 * equipment. Every request goes through subscribeList with an HttpSubscriber, and its TYPE_
 * constant tells the receiver whether the result is an initial refresh, a next page or a new
 * filter.
 */
package com.lormevio.sports.fitness.home.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.data.response.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class CourseListViewModel extends BasePresenter {

    /**
     * These tags travel with each result so that one listener can tell the three request kinds
     * apart.
     */
    public static final int TYPE_REFRESH = 0, TYPE_LOAD_MORE = 1, TYPE_FILTER = 2;


    public void loadCourseList() {
        // 先加载标签列表
        ApiService apiService = createService(ApiService.class);
        // This same Flowable feeds both sides of the zip below. One side passes the labels
        // straight through, and the other derives the lesson request from them.
        Flowable<List<CourseLable>> lablesFlowable = apiService.getCourseLabels(true);

        subscribeList(
                Flowable.zip(
                        lablesFlowable, lablesFlowable.map(new Function<List<CourseLable>, String>() {
                            @Override
                            public String apply(List<CourseLable> courseLables) throws Exception {

                                LogUtils.d("CourseListViewModel", Thread.currentThread().getName());

                                // The tag falls back to the empty string unless the list has more
                                // than 2 entries and entry 1 is not null. With 3 labels the tag of
                                // entry 1 is used; with 2 labels "" is sent as the lesson tag.
                                if (courseLables == null || courseLables.size() <= 2|| courseLables.get(1) == null) {
                                    return "";
                                }

                                return courseLables.get(1).getTag();
                            }
                        }).flatMap(new Function<String, Publisher<List<CourseIntroduction>>>() {
                            @Override
                            public Publisher<List<CourseIntroduction>> apply(String s) throws Exception {

                                LogUtils.d("CourseListViewModel", Thread.currentThread().getName());

                                // Fetches 20 lessons for that tag, with no paging cursor and no
                                // equipment filter.
                                return createService(ApiService.class).
                                        getCourseTagLessons(s, 20, null, null, true, false, null);
                            }
                        }), new BiFunction<List<CourseLable>, List<CourseIntroduction>, CourseLabelAndIntro>() {

                            @Override
                            public CourseLabelAndIntro apply(List<CourseLable> courseLables, List<CourseIntroduction> courseIntroductions) throws Exception {

                                LogUtils.d("CourseListViewModel", Thread.currentThread().getName());

                                // Row types in the list: 1 marks a section header, 2 an equipment
                                // filter option and 3 a label. The list always starts with 7 fixed
                                // rows and then adds one row per label, so 4 labels give 11 rows.
                                CourseLabelAndIntro introAndLable = new CourseLabelAndIntro();
                                List<CourseListItem> data = new ArrayList<>();

                                data.add(new CourseListItem(1, "器械"));
                                data.add(new CourseListItem(2, "不限"));
                                data.add(new CourseListItem(2, "徒手"));
                                data.add(new CourseListItem(2, "哑铃"));
                                data.add(new CourseListItem(2, "弹力带"));
                                data.add(new CourseListItem(2, "泡沫轴"));
                                data.add(new CourseListItem(1, "标签"));

                                //添加标签
                                for (CourseLable lable : courseLables) {
                                    data.add(new CourseListItem(3, lable));
                                }

                                introAndLable.setList(data);
                                introAndLable.setLableList(courseLables);
                                introAndLable.setIntroList(courseIntroductions);

                                return introAndLable;
                            }
                        }

                ), new HttpSubscriber<CourseLabelAndIntro>(getContext(), TYPE_REFRESH, this));
    }

    /**
     *  加载数据
     */
    public void loadCourses(int type,String tag, String equipment, String sinceId) {
        ApiService apiService = createService(ApiService.class);
        // The equipment "不限" is sent as null, so the request carries no equipment filter.
        if (TextUtils.equals(equipment, "不限")) {
            equipment = null;
        }
        // Page size is 20; sinceId is passed as the paging cursor and is null for a first page.
        Flowable<List<CourseIntroduction>> flowable = apiService.getCourseTagLessons(tag, 20, sinceId, null, true, false, equipment);

        subscribeList(flowable, new HttpSubscriber<List<CourseIntroduction>>(getContext(), type, this));
    }

    /**
     * 加载筛选的课程数据
     */
    public void loadMoreFilteredCourses(  String tag, String equipment, String sinceId) {
        // sinceId carries the cursor of the page already shown, and the result is tagged
        // TYPE_LOAD_MORE so it can be appended.
        loadCourses(TYPE_LOAD_MORE,tag,equipment,sinceId);
    }
    /**
     * 加载一个新标签的课程数据
     */
    public void loadCoursesByLabel(String tag, String equipment) {
        // Sending no cursor requests the first page, and the TYPE_FILTER tag lets the receiver
        // replace the list instead of appending to it.
        loadCourses(TYPE_FILTER,tag,equipment,null);
    }
}
