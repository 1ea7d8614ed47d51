/*
 * Loads the signed-in user's summary for a first load or a refresh, and saves the app
 * configuration locally. fetchTimeline chains user info and timeline. Without a cached userId it
 * first fetches the user, caches the id and saves the info, then requests the timeline with the
 * fixed query from buildTimelineQuery; with an id it requests the timeline directly.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class TimeLineViewModel extends BasePresenter {
    /**
     * Both public loaders call fetchUserInfo; fetchTimeline and its cached userId are not used by
     * them.
     */
    public static final int REQUEST_FIRST = 0, REQUEST_REFRESH = 1;
    public static final int PAGE_SIZE = 10;
    public static final int REQUEST_APP_CONFIG = 11;
    private String userId;

    /**
     * 刷新时重新加载数据
     */
    public void loadUserInfo() {
        fetchUserInfo(REQUEST_FIRST);
    }

    /**
     * 再次初始化页面
     */
    public void refreshUserInfo() {
        fetchUserInfo(REQUEST_REFRESH);
    }

    private void fetchTimeline(final int requestCode) {
        io.reactivex.Flowable<TimeLineModel> jInfo;
        // An empty or null userId means no user has been fetched yet.
        if (TextUtils.isEmpty(userId)) {
            //获取用户信息
            jInfo = createService(ApiService.class).getUserInfo()
                    .filter(new io.reactivex.functions.Predicate<UserInfoBean>() {
                        @Override
                        public boolean test(UserInfoBean userInfoBean) throws Exception {
                            // Responses without a user id are dropped, so in that case the stream
                            // completes with no timeline emitted.
                            return userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUserId());
                        }
                    })
                    .concatMap(new io.reactivex.functions.Function<UserInfoBean, org.reactivestreams.Publisher<TimeLineModel>>() {
                        @Override
                        public org.reactivestreams.Publisher<TimeLineModel> apply(UserInfoBean response) throws Exception {
                            // The id is cached before the timeline request, so later calls skip
                            // the user-info step.
                            userId = response.getUserId();
                            UserUtils.saveUserInfo(getContext(), response, false);
                            return createService(ApiService.class).getUserTimelineByQuery(response.getUserId(),
                                    buildTimelineQuery());
                        }
                    });
        } else {
            //已经获取到了用户id
            jInfo = createService(ApiService.class).getUserTimelineByQuery(userId,
                    buildTimelineQuery());
        }
        subscribeList(jInfo, new HttpSubscriber<TimeLineModel>(getContext(), requestCode, this));
    }

    /**
     * Builds a new map on each call: 20 moments, 10 achievements and 20 album items, plus fixed
     * type and momentType values.
     */
    private Map<String, Object> buildTimelineQuery() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);    //动态数量
        query.put("achievementCount", 10);    //成就数量
        query.put("albumCount", 20);    //相册数量
        query.put("type", 4);
        query.put("momentType", "0,1,2,3,5,6");
        return query;
    }


    /**
     * getSimpleUserInfo is called with both flags true, and the result is typed as TimeLineModel
     * for the view under the given code.
     */
    private void fetchUserInfo(final int requestCode) {
        subscribeList(createService(ApiService.class).getSimpleUserInfo(true, true),
                new HttpSubscriber<TimeLineModel>(TimeLineViewModel.this.getContext(), requestCode, this));
    }

    public void loadAppConfig() {
        // Built without this presenter as an argument. onNext is overridden without calling super,
        // and the received config is saved through AppConfigUtils.
        HttpSubscriber<AppConfigModel> httpSubscriber = new HttpSubscriber<AppConfigModel>(getContext(), REQUEST_APP_CONFIG) {
            @Override
            public void onNext(AppConfigModel value) {
                //保存AppConfig
                AppConfigUtils.saveAppConfig(TimeLineViewModel.this.getContext(), value);
            }
        };
        // Uses the common-package ApiService, not the fitness one imported above.
        subscribeList(createService(com.pelrorex.tryfits.common.http.ApiService.class)
                .getAppConfig(), httpSubscriber);
    }
}
