/*
 * Runs the home screen's data loading and local-to-server sync, and inherits the cached update
 * check from AppUpdateViewModel. loadData zips the lesson summary with the user profile, keeps the
 * profile in the userInfo field, and saves the training totals locally; isVip and loadUserInfo
 * later read that field. initViewModel, syncVipLessonPlans and uploadRunRecords follow one
 * pattern: read pending rows from DatabaseHelper, skip the call when there are none, upload them
 * in one request, and clear the local table only after the server response is emitted.
 * fetchNewUserLesson turns its response into typed CourseListItem rows before passing it on. Each
 * request is tagged with one of the REQUEST_* codes so its result can be routed.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.content.Context;

import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.lormevio.sports.fitness.data.request.VipLessonPlanPostModel;
import com.lormevio.sports.fitness.data.response.RunRecordResponse;
import com.lormevio.sports.fitness.home.data.NewUserLesson;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.lormevio.sports.fitness.home.data.UserLessonV2UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.RequestDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTraining;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.VipLessonTrainRecord;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.UserUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel2 extends AppUpdateViewModel {

    /**
     * Request codes 0 to 9 are all distinct, though not declared in numeric order (REQUEST_AD is 6
     * and REQUEST_CLAIM_ACHIEVEMENT is 7). None of them collides with the inherited update event
     * codes 30, 40 and 50.
     */
    public static final int REQUEST_USER_LESSON = 0;
    public static final int REQUEST_PLAN_SYNC = 1;
    public static final int REQUEST_ACHIEVEMENTS = 2;
    public static final int REQUEST_USER_INFO = 3;
    public static final int REQUEST_SNS_BIND = 4;
    public static final int REQUEST_RUN_RECORDS = 5;
    public static final int REQUEST_CLAIM_ACHIEVEMENT = 7;
    public static final int REQUEST_AD = 6;
    /**
     * 同步VIP课程计划
     */
    public static final int REQUEST_VIP_PLAN_SYNC = 8;

    /**
     * 获取用户课程
     */
    public static final int REQUEST_NEW_USER_LESSON = 9;
    /**
     * Set only inside loadData's zip function; loadUserInfo's network path does not store its
     * result here. The field therefore stays null until a loadData call succeeds.
     */
    private UserInfoBean userInfo = null;

    /**
     * Returns false before loadData has delivered a profile, whatever the user's real status.
     */
    public boolean isVip() {
        return userInfo != null && userInfo.isAppVip();
    }


    public void loadData() {

        // 获取训练记录
        Flowable<UserLesson> userLesson = createService(com.pelrorex.tryfits.common.http.ApiService.class)
                .getUserLesson(true, true, true);
        // Only the profile request retries; the lesson request has no retry, so a failure there
        // fails the zip at once.
        Flowable<UserInfoBean> info = createService(ApiService.class)
                .getUserInfo()
                .retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer o, Throwable throwable) throws Exception {
                        // RxJava passes the running failure count starting at 1, so `o <= 3`
                        // allows at most three retries after the first attempt. Only errors that
                        // ExceptionMapper classes as a poor network are retried; every other error
                        // passes straight through.
                        return ExceptionMapper.toHttpException(throwable).isNetworkPoor() && o <= 3;
                    }
                });
        // zip emits only after both requests have produced a value, so the profile and the totals
        // are saved together. If either request finally fails, nothing is saved and userInfo keeps
        // its previous value.
        Flowable<UserLesson> flowable = Flowable.zip(userLesson, info, new BiFunction<UserLesson, UserInfoBean, UserLesson>() {
            @Override
            public UserLesson apply(UserLesson userLesson, UserInfoBean userInfoBean) throws Exception {
                // Caching the profile here is what later lets loadUserInfo answer without a
                // request.
                userInfo = userInfoBean;

                // 保存用户基本信息
                applyUserInfo(userInfo, false);


                // 本地存储用户的总的训练时间、训练次数、训练卡路里
                DatabaseHelper.getInstance(getContext()).saveTrainingSummary(userLesson.getTime(),
                        userLesson.getCount(),
                        userLesson.getCalorie());
                // Only the lesson summary goes on to the subscriber; the profile's effects are the
                // field and the saved user info.
                return userLesson;
            }
        });

        // The zipped result is delivered under REQUEST_USER_LESSON.
        subscribeList(flowable, new HttpSubscriber(getContext(), REQUEST_USER_LESSON, this));
    }

    /**
     * Uploads locally stored plan trainings. When the table is empty, an empty list is emitted and
     * the filter drops it, so no request is made and the stream simply completes.
     */
    public void initViewModel() {
        // 同步训练计划
        subscribeList(
                Flowable.create(new FlowableOnSubscribe<List<PlanTraining>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<PlanTraining>> e) throws Exception {
                        List<PlanTrains> result = DatabaseHelper.getInstance(getContext().getApplicationContext())
                                .getPlanTrains();

                        ArrayList<PlanTraining> records = new ArrayList<>();
                        // A null or empty result leaves records empty, and the filter below then
                        // stops the upload.
                        if (result != null && result.size() > 0) {
                            for (PlanTrains plan : result) {
                                // The last constructor argument is null because the feedback
                                // content is parsed from JSON and set on the next statement.
                                PlanTraining training = new PlanTraining(plan.getPlanId(),
                                        plan.getLessonId(),
                                        plan.getPlanUpId(),
                                        plan.getVersion(),
                                        plan.getData(),
                                        plan.getStartTime(),
                                        plan.getFinishTime(),
                                        plan.getFeedback(),
                                        null);
                                // Each row's content column holds a JSON array that Gson turns
                                // into an ArrayList<FeedbackData>; a malformed string throws here,
                                // which fails the whole sync.
                                training.setContent(new Gson()
                                        .fromJson(plan.getContent(),
                                                new TypeToken<ArrayList<FeedbackData>>() {
                                                }.getType()));
                                records.add(training);
                            }
                        }
                        e.onNext(records);
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR)
                        .filter(new Predicate<List<PlanTraining>>() {
                            @Override
                            public boolean test(List<PlanTraining> list) throws Exception {
                                return list != null && !list.isEmpty();
                            }
                        })
                        .flatMap(new Function<List<PlanTraining>, Publisher<List<LessonPlanPostBodyModel>>>() {
                            @Override
                            public Publisher<List<LessonPlanPostBodyModel>> apply(List<PlanTraining> planTrains) throws Exception {
                                // All pending trainings are sent in a single postLessonPlan call,
                                // not one call per row.
                                return createService(com.pelrorex.tryfits.common.http.ApiService.class)
                                        .postLessonPlan(planTrains);
                            }
                        })
                        .doOnNext(new Consumer<List<LessonPlanPostBodyModel>>() {
                            @Override
                            public void accept(List<LessonPlanPostBodyModel> lessonPlanPostBodyModels) throws Exception {
                                // Runs only when the server response is emitted, so a failed post
                                // leaves the rows in place for the next sync.
                                DatabaseHelper.getInstance(getContext())
                                        .clearPlanTrains();
                            }
                        }),
                new HttpSubscriber(getContext(), REQUEST_PLAN_SYNC, this));
    }

    /**
     * 同步VIP课程训练记录，上传成功后清除本地记录
     */
    public void syncVipLessonPlans() {
        // Same upload-then-clear flow as initViewModel, but for VIP lesson records, which go
        // through createVipLessonPlans.
        subscribeList(
                Flowable.create(new FlowableOnSubscribe<List<VipLessonPlanPostModel>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<VipLessonPlanPostModel>> e) throws Exception {
                        List<VipLessonTrainRecord> result = DatabaseHelper.getInstance(getContext().getApplicationContext())
                                .getVipLessonTrainRecords();

                        // When there are no records, the stream completes without emitting, so
                        // neither the filter nor the upload runs.
                        if (result != null && !result.isEmpty()) {
                            ArrayList<VipLessonPlanPostModel> models = new ArrayList<>();
                            for (VipLessonTrainRecord record : result) {
                                VipLessonPlanPostModel model = new VipLessonPlanPostModel();
                                model.setId(record.getPlanId());
                                model.setLessonId(record.getLessonId());
                                model.setFeedback(record.getFeedback());
                                model.setVersion(record.getVersion());
                                model.setStartTime(record.getStartTime());
                                model.setFinishTime(record.getFinishTime());
                                // trainDuration is stored as a string and parsed here. A value
                                // that is not an integer throws NumberFormatException inside
                                // subscribe, which RxJava turns into onError, so nothing is
                                // uploaded or cleared.
                                model.setTrainedDuration(Integer.parseInt(record.getTrainDuration()));
                                models.add(model);
                            }
                            e.onNext(models);
                            e.onComplete();
                            return;
                        }
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR)
                        .filter(new Predicate<List<VipLessonPlanPostModel>>() {
                            @Override
                            public boolean test(List<VipLessonPlanPostModel> list) throws Exception {
                                return list != null && !list.isEmpty();
                            }
                        })
                        .flatMap(new Function<List<VipLessonPlanPostModel>, Publisher<List<LessonPlanPostBodyModel>>>() {
                            @Override
                            public Publisher<List<LessonPlanPostBodyModel>> apply(List<VipLessonPlanPostModel> list) throws Exception {
                                return createService(ApiService.class)
                                        .createVipLessonPlans(list);
                            }
                        })
                        .doOnNext(new Consumer<List<LessonPlanPostBodyModel>>() {
                            @Override
                            public void accept(List<LessonPlanPostBodyModel> lessonPlanPostBodyModels) throws Exception {
                                // Clearing happens only after the upload's response is emitted.
                                DatabaseHelper.getInstance(getContext().getApplicationContext())
                                        .clearVipLessonTrainRecords();
                            }
                        }),
                new HttpSubscriber(getContext(), REQUEST_VIP_PLAN_SYNC));
    }

    public void fetchUserAchievements() {
        subscribeList(createService(ApiService.class).getUserAchievements(),
                new HttpSubscriber(getContext(), REQUEST_ACHIEVEMENTS, this));
    }

    public void claimAchievement(String id) {
        // Only the success callback is overridden, and it just logs; errors are left to the base
        // HttpCompletable.
        subscribeRaw(createService(ApiService.class).claimAchievement(id),
                new HttpCompletable(getContext(), REQUEST_CLAIM_ACHIEVEMENT, this) {
                    @Override
                    protected void onNext(Void result) {
                        LogUtils.d("弹窗反馈成功");
                    }
                });
    }


    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // Reuses the profile cached by loadData, with the binding check turned on, instead of
        // requesting it again.
        if (userInfo != null) {
            applyUserInfo(userInfo, true);
            return;
        }

        // A profile fetched on this path is applied but not stored in userInfo, so later calls
        // repeat the request until loadData succeeds.
        subscribeList(createService(ApiService.class)
                        .getUserInfo(),
                new HttpSubscriber<UserInfoBean>(getContext(), REQUEST_USER_INFO, this) {
                    @Override
                    public void onNext(UserInfoBean bean) {
                        applyUserInfo(bean, true);
                    }
                });
    }

    /**
     * 保存UserInfo并检查是否需要弹出绑定微信的弹窗
     */
    private void applyUserInfo(UserInfoBean info, boolean checkBinding) {
        // Saves the profile on every call; the binding check below runs only when checkBinding is
        // true, which loadData never passes.
        final Context context = getContext();
        UserUtils.saveUserInfo(context, info, false);

        if (!checkBinding) return;
        
        ArrayList<Integer> snsTypes = info.getSnsTypes();
        // Traced: snsTypes [0] gives true, [0, 7] gives false, [7] gives false, and null gives
        // false.
        boolean needBind = snsTypes != null
                && snsTypes.contains(0)
                && !snsTypes.contains(7);
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        // Defaults to false when the preference has never been written.
        boolean isWechatFirstOpen = preferenceUtils.getBoolean("LOGIN_WECHAT_KEY", false);

        LogUtils.d("需要绑定 云帆微信 :" + needBind + ", 是否是微信第登录第一次打开： " + isWechatFirstOpen + ", 微信登录需要绑定：" + preferenceUtils.getBoolean("BINGING_TD_WECHAT_KEY", false));

        // The literal code 3 matches REQUEST_USER_INFO. The payload is true only when a bind is
        // needed and the LOGIN_WECHAT_KEY flag is not set; for example, needBind true with the
        // flag true sends false.
        onMessageEvent(new DataEvent(3, !isWechatFirstOpen && needBind));
    }

    /**
     * 绑定第三方
     */
    public void bindSnsAccount(SNSBindRequest bindRequest) {
        // Binds a third-party account; only completion or failure is reported, under
        // REQUEST_SNS_BIND.
        subscribeRaw(createService(ApiService.class)
                .bindSns(bindRequest), new HttpCompletable(getContext(), REQUEST_SNS_BIND, this));
    }

    /**
     * 上传本地跑步记录，成功后清除本地记录
     */
    public void uploadRunRecords() {
        Flowable<List<RunRecordResponse>> responseFlowable = Flowable.create(new FlowableOnSubscribe<List<RunCreateModel>>() {
            @Override
            public void subscribe(FlowableEmitter<List<RunCreateModel>> e) throws Exception {
                List<RunCreateModel> list = DatabaseHelper.getInstance(getContext())
                        .getRunRecords();
                // A null list is replaced by an empty one because RxJava 2 rejects null items; the
                // filter then stops the empty list before any upload.
                if (list == null) {
                    list = new ArrayList<>();
                }
                e.onNext(list);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .filter(new Predicate<List<RunCreateModel>>() {
                    @Override
                    public boolean test(List<RunCreateModel> list) throws Exception {
                        return list != null && !list.isEmpty();
                    }
                })
                .flatMap(new Function<List<RunCreateModel>, Publisher<List<RunRecordResponse>>>() {
                    @Override
                    public Publisher<List<RunRecordResponse>> apply(List<RunCreateModel> list) throws Exception {
                        // All stored run records are submitted in one request.
                        return createService(ApiService.class)
                                .submitRunRecords(list);
                    }
                });

        // Clearing happens in this overridden onNext instead of a doOnNext, and super.onNext is
        // not called, so the response list is not passed on to the base handler.
        subscribeList(responseFlowable, new HttpSubscriber<List<RunRecordResponse>>(getContext(),
                REQUEST_RUN_RECORDS) {
            @Override
            public void onNext(List<RunRecordResponse> responses) {
                DatabaseHelper.getInstance(HomeViewModel2.this.getContext())
                        .clearRunRecords();
            }
        });
    }

    /**
     * 请求box位置的广告
     */
    public void fetchBoxAd() {
        // Requests ads for the box position, using AdPosition.box's value as the position
        // argument.
        subscribeList(createService(ApiService.class)
                        .getAds(AdPosition.box.getValue()),
                new HttpSubscriber(getContext(), REQUEST_AD, this));
    }

    /**
     * 新用户首页
     */
    public void fetchNewUserLesson() {

        // The overridden onNext rebuilds the response into display rows and then hands it to the
        // base handler.
        subscribeList(createService(ApiService.class).getNewUserLesson(),
                new HttpSubscriber<NewUserLesson>(getContext(), REQUEST_NEW_USER_LESSON, this) {
                    @Override
                    public void onNext(NewUserLesson newUserLesson) {
                        // 保存当前用户登录信息
                        UserLessonV2UserInfo userInfo = newUserLesson.getUserInfo();
                        // Without user info, nothing is saved, but the type-1 header row is still
                        // added below with a null payload.
                        if (null != userInfo) {
                            UserUtils.saveUserBaseInfo(HomeViewModel2.this.getContext(),
                                    userInfo.getUserId(),
                                    userInfo.getName(),
                                    userInfo.getAvatar(),
                                    userInfo.isAppVip(),
                                    true);

                            // 顶部个人信息：保存数据库
                            DatabaseHelper.getInstance(HomeViewModel2.this.getContext())
                                    .saveTrainingSummary(userInfo.getTime(), userInfo.getCount(), userInfo.getCalorie());
                        }

                        // Row types traced: 1 (header with user info) and 2 are always added.
                        // Favourites add 4 when there are none, otherwise up to two type-3 rows,
                        // plus a type-5 row carrying the full list when there are more than two.
                        // Five favourites give 1, 2, 3, 3, 5; none gives 1, 2, 4; two give 1, 2,
                        // 3, 3.
                        ArrayList<CourseListItem> itemList = new ArrayList<>();
                        itemList.add(new CourseListItem(1, newUserLesson.getUserInfo()));
                        itemList.add(new CourseListItem(2));
                        List<FavouriteLesson> favourite = newUserLesson.getFavourite();
                        if (favourite == null || favourite.isEmpty()) {
                            itemList.add(new CourseListItem(4));
                        } else {
                            for (int i = 0; i < favourite.size(); i++) {
                                if (i < 2) {
                                    FavouriteLesson f = favourite.get(i);
                                    itemList.add(new CourseListItem(3, f));
                                } else {
                                    break;
                                }
                            }

                            if (favourite.size() > 2) {
                                itemList.add(new CourseListItem(5, newUserLesson.getFavourite()));
                            }
                        }

                        for (OperationBar barBean : newUserLesson.getOperationList()) {
                            Integer styleType = barBean.getStyleType();
                            // A null style type is skipped before the comparisons, because
                            // comparing an Integer with an int unboxes it and a null would throw
                            // NullPointerException.
                            if (styleType == null) {
                                continue;
                            }

                            // Style type 0 maps to row 6, 1 to row 7, and 2 to row 8 or 9. Any
                            // other value adds no row.
                            if (styleType == 0) {
                                itemList.add(new CourseListItem(6, barBean));
                            } else if (1 == styleType) {
                                itemList.add(new CourseListItem(7, barBean));
                            } else if (2 == styleType) {
                                UserCustomLesson cl = barBean.getCustom();
                                if (cl == null) continue;

                                // A custom lesson whose train URI contains "://guide" becomes row
                                // 9, any other custom lesson row 8, and a type-2 bar without a
                                // custom lesson is skipped.
                                if (cl.getTrainUri().contains("://guide")) {
                                    itemList.add(new CourseListItem(9, cl));
                                } else {
                                    itemList.add(new CourseListItem(8, cl));
                                }
                            }
                        }

                        // The built rows are attached to the response before it is passed to the
                        // base onNext, so whoever receives REQUEST_NEW_USER_LESSON gets the ready
                        // list.
                        newUserLesson.setItemsList(itemList);
                        super.onNext(newUserLesson);
                    }
                });

    }
}
