/*
 * Loads lesson plans, barrages, action details and lesson favourites through the app ApiService,
 * and syncs a plan's action statuses. Most methods hand one service call to subscribeList,
 * subscribe2 or subscribeRaw with a subscriber that reports under a request code. syncPlan is a
 * chain: it collects the plan's action ids, keeps those the local database returns, and sends them
 * to checkNewActions. It then stores the answer and emits the plan merged with it. When the
 * database returns no ids, syncPlan skips the network and posts the merged plan itself.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.request.LessonDownloadPresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.PlanUtils;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class PlanViewModel extends LessonDownloadPresenter {

    public static final int REQUEST_JOIN_LESSON = 1;
    public static final int REQUEST_QUIT_LESSON = 2;
    public static final int REQUEST_BARRAGES = 5;
    public static final int REQUEST_PLAN_ACTIONS = 6;
    public static final int REQUEST_ACTION_DETAIL = 7;
    public static final int REQUEST_PLAN_SYNC = 8;

    public void loadLessonPlanByDate(String lessonId, int date) {
        subscribeList(createService(ApiService.class).getLessonPlanByDate(lessonId, date), new HttpSubscriber(getContext(), 0, this));
    }

    public void joinLesson(String lessonId) {
        // Joining and quitting map to adding and removing a lesson favourite, and both report only
        // completion.
        subscribeRaw(createService(ApiService.class).addLessonFavourite(lessonId), new HttpCompletable(getContext(), REQUEST_JOIN_LESSON, this));
    }

    public void quitLesson(String lessonId) {
        subscribeRaw(createService(ApiService.class).removeLessonFavourite(lessonId), new HttpCompletable(getContext(), REQUEST_QUIT_LESSON, this));
    }

    public void loadBarrages(String planId, String sinceId, String maxId) {
        // Barrages are fetched 50 at a time, with sinceId and maxId passed through as given.
        subscribeList(createService(ApiService.class).getPlanMoments(planId, 50, sinceId, maxId), new HttpSubscriber(getContext(), REQUEST_BARRAGES, this));
    }

    /**
     * 同步计划
     */
    public void syncPlan(final Plan plan) {
        //1 加载全部动作ID
        //2 更新ID到服务器
        //3 分离结果并发送事件
        subscribeList(Flowable.just(plan)
                .flatMap(new Function<Plan, Publisher<List<String>>>() {
                    @Override
                    public Publisher<List<String>> apply(Plan plan) throws Exception {
                        // queryActionIds gets every id in the plan, and its result is what goes to
                        // the server. A null result becomes an empty list so the filter below can
                        // call isEmpty.
                        List<String> ids = PlanUtils.collectActionIds(plan);
                        List<String> localIds = DatabaseHelper.getInstance(getContext()).queryActionIds(ids);
                        return Flowable.just(localIds == null ? new ArrayList<String>() : localIds);
                    }
                }).filter(new Predicate<List<String>>() {
                    @Override
                    public boolean test(List<String> strings) throws Exception {
                        // An empty list ends the chain here. The view gets the plan merged with
                        // null statuses, and loading is cleared directly, since no item reaches
                        // the HttpSubscriber on this branch.
                        boolean empty = strings.isEmpty();
                        if (empty) {
                            onMessageEvent(new DataEvent(REQUEST_PLAN_ACTIONS, PlanUtils.mergeActionStatus(plan, null)));
                            onNavigationEvent(new LoadingEvent(REQUEST_PLAN_ACTIONS, false));
                        }
                        return !empty;
                    }
                })
                .flatMap(new Function<List<String>, Publisher<List<ActionIsNewModel>>>() {
                    @Override
                    public Publisher<List<ActionIsNewModel>> apply(List<String> strings) throws Exception {
                        return createService(ApiService.class).checkNewActions(strings);
                    }
                }).map(new Function<List<ActionIsNewModel>, Plan>() {
                    @Override
                    public Plan apply(List<ActionIsNewModel> actions) throws Exception {
                        // Statuses are saved to the database before merging. The merged plan is
                        // what the HttpSubscriber delivers under REQUEST_PLAN_ACTIONS.
                        DatabaseHelper.getInstance(getContext()).saveActionStatus(actions);
                        return PlanUtils.mergeActionStatus(plan, actions);
                    }
                }), new HttpSubscriber(getContext(), REQUEST_PLAN_ACTIONS, this));
    }

    public void loadActionDetail(String actionId) {
        subscribe2(createService(ApiService.class).getAction(actionId), new HttpSubscriber(getContext(), REQUEST_ACTION_DETAIL, this));
    }

    public void loadVipLessonPlan(String lessonId, boolean horVideo) {
        // Reports under request code 0, which it shares with loadLessonPlanByDate and
        // loadLessonById.
        subscribeList(createService(ApiService.class).getVipLessonPlan(lessonId, horVideo), new HttpSubscriber(getContext(), 0, this));
    }

    public void loadLessonById(String lessonId) {
        subscribeList(createService(ApiService.class).getLessonPlanV2(lessonId), new HttpSubscriber(getContext(), 0, this));
    }
}
