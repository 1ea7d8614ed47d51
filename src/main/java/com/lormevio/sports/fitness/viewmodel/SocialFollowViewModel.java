/*
 * Backs the followed-users screen. The first load and a refresh fetch 5 recommended users together
 * with the first 20 moments of the follow feed, and join them into one SocialFollowInfo. Further
 * feed pages, recommendations, and the like, unlike, delete, follow and unfollow actions are
 * separate requests. Each request is tagged with one of the keys below. Each action, once its
 * request succeeds, posts a DataEvent carrying the ids and list positions it was called with, so
 * the receiver can update that row without reloading.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.SocialFollowInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

/**
 * 我的关注
 */

public class SocialFollowViewModel extends BasePresenter {

    /**
     * Keys that tag each request and DataEvent; SUGGEST and REFRESH run the same joined load.
     */
    public static final int FOLLOW_TYPE_SUGGEST = 0;
    public static final int FOLLOW_TYPE_REFRESH = 1;
    public static final int FOLLOW_TYPE_FEED = 2;
    public static final int FOLLOW_TYPE_LIKE = 3;
    public static final int FOLLOW_TYPE_UNLIKE = 4;
    public static final int FOLLOW_TYPE_DELETE = 5;
    public static final int FOLLOW_TYPE_FOLLOW = 6;
    public static final int FOLLOW_TYPE_UNFOLLOW = 7;
    public static final int FOLLOW_TYPE_RECOMMEND = 8;

    public void loadInitialData() {
        loadFollowSuggestions(FOLLOW_TYPE_SUGGEST);
    }

    public void loadData() {
        loadFollowSuggestions(FOLLOW_TYPE_REFRESH);
    }

    private void loadFollowSuggestions(int key){
        ApiService service = HttpManager.getInstance().createService(ApiService.class);

        Flowable<List<UserRecommendation>> suggestionsGet = service.getRecommendedUsers(5);
        // The feed is requested with an empty since id and a fixed type filter string, the same
        // string loadFollowFeed uses.
        Flowable<List<MomentInfo>> feedGet = service.getFollowMoments(20, "", "", "0,1,2,3,5,6");

        // zip waits for both lists and fails the whole load if either request fails; the feed is
        // passed to SocialFollowInfo before the recommendations.
        Flowable<SocialFollowInfo> allGet = Flowable.zip(suggestionsGet, feedGet, new BiFunction<List<UserRecommendation>, List<MomentInfo>, SocialFollowInfo>() {
            @Override
            public SocialFollowInfo apply(List<UserRecommendation> userRecommendations, List<MomentInfo> momentInfos) throws Exception {
                return new SocialFollowInfo(momentInfos, userRecommendations);
            }
        });

        subscribe2(allGet, new HttpSubscriber(getContext(), key, this));
    }

    public void loadFollowFeed(String feedId){
        // Pages after feedId under FOLLOW_TYPE_FEED; an empty id gives the same request as the
        // feed half of the joined load.
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getFollowMoments(20, feedId, "", "0,1,2,3,5,6"),
                new HttpSubscriber(getContext(), FOLLOW_TYPE_FEED, this));
    }

    /**
     * Posts a LikeInfo with the moment id and position only after the request succeeds; nothing is
     * posted from here on failure.
     */
    public void likeMoment(final String momentId, final int position){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).likeMoment(momentId, ""),
                new HttpCompletable(getContext(), FOLLOW_TYPE_LIKE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FOLLOW_TYPE_LIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    public void unlikeMoment(final String momentId, final int position){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).unlikeMoment(momentId, ""),
                new HttpCompletable(getContext(), FOLLOW_TYPE_UNLIKE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FOLLOW_TYPE_UNLIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * The DataEvent carries only the moment id, since no position is passed in.
     */
    public void deleteMoment(final String momentId){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).deleteMoment(momentId),
                new HttpCompletable(getContext(), FOLLOW_TYPE_DELETE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FOLLOW_TYPE_DELETE, momentId));
                    }
                });
    }

    /**
     * position and childPos are passed back unchanged in a UserFollowInfo for the receiver to
     * locate the row.
     */
    public void followUser(final String userId, final int position, final int childPos){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).followUser(userId),
                new HttpCompletable(getContext(), FOLLOW_TYPE_FOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FOLLOW_TYPE_FOLLOW, new UserFollowInfo(userId, position, childPos)));
                    }
                });
    }

    public void unfollowUser(final String userId, final int position, final int childPos){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).unfollowUser(userId),
                new HttpCompletable(getContext(), FOLLOW_TYPE_UNFOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FOLLOW_TYPE_UNFOLLOW, new UserFollowInfo(userId, position, childPos)));
                    }
                });
    }

    /**
     * Fetches 5 recommended users alone, without the feed, under FOLLOW_TYPE_RECOMMEND.
     */
    public void loadRecommendedUsers() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getRecommendedUsers(5),
                new HttpSubscriber(getContext(), FOLLOW_TYPE_RECOMMEND, this));
    }
}
