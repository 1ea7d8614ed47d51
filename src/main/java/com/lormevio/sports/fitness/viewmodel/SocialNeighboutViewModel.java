/*
 * Backs the nearby moments feed. Every page is fetched 20 at a time by city code and by latitude
 * and longitude strings, with an empty since id for the first load and refresh and a given since
 * id for later pages. Like, unlike, delete, follow and unfollow each send one request and, on
 * success, post a DataEvent under their key carrying what the caller passed in, so the matching
 * item can be changed in place. Recommended users are fetched separately.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 朋友圈
 */

public class SocialNeighboutViewModel extends BasePresenter {

    /**
     * INIT, REFRESH and MORE all load feed pages and differ only in the key and, for MORE, the
     * since id.
     */
    public static final int FEED_TYPE_INIT = 0;
    public static final int FEED_TYPE_REFRESH = 1;
    public static final int FEED_TYPE_MORE = 2;
    public static final int FEED_TYPE_LIKE = 3;
    public static final int FEED_TYPE_UNLIKE = 4;
    public static final int FEED_TYPE_DELETE = 5;
    public static final int FEED_TYPE_FOLLOW = 6;
    public static final int FEED_TYPE_UNFOLLOW = 7;
    public static final int FEED_TYPE_RECOMMEND = 8;

    public void loadNearby(String cityCode, String latitude, String longitude){
        loadFeedPage(FEED_TYPE_INIT, cityCode, latitude, longitude);
    }

    public void refreshNearby(String cityCode, String latitude, String longitude){
        loadFeedPage(FEED_TYPE_REFRESH, cityCode, latitude, longitude);
    }

    /**
     * Shared by the first load and refresh; the key is the only difference between them.
     */
    private void loadFeedPage(int key, String cityCode, String latitude, String longitude){
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getMoments(cityCode, 20, "", "", latitude, longitude),
                new HttpSubscriber(getContext(), key, this));
    }

    /**
     * Same request as loadFeedPage except for sinceId, so an empty sinceId repeats the first page.
     */
    public void loadMoreNearby(String sinceId, String cityCode, String latitude, String longitude){
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getMoments(cityCode, 20, sinceId, "", latitude, longitude),
                new HttpSubscriber(getContext(), FEED_TYPE_MORE, this));
    }

    /**
     * The LikeInfo carries the item id and its list position, and is posted only when the request
     * succeeds.
     */
    public void likeMoment(final String itemId, final int position){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).likeMoment(itemId, ""),
                new HttpCompletable(getContext(), FEED_TYPE_LIKE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_LIKE, new LikeInfo(itemId, position)));
                    }
                });
    }

    public void unlikeMoment(final String itemId, final int position){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).unlikeMoment(itemId, ""),
                new HttpCompletable(getContext(), FEED_TYPE_UNLIKE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_UNLIKE, new LikeInfo(itemId, position)));
                    }
                });
    }

    /**
     * The DataEvent carries just the item id.
     */
    public void deleteMoment(final String itemId){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).deleteMoment(itemId),
                new HttpCompletable(getContext(), FEED_TYPE_DELETE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_DELETE, itemId));
                    }
                });
    }

    /**
     * position and childPos are passed back unchanged in a UserFollowInfo once the follow
     * succeeds.
     */
    public void followUser(final String userId, final int position, final int childPos){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).followUser(userId),
                new HttpCompletable(getContext(), FEED_TYPE_FOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_FOLLOW, new UserFollowInfo(userId, position, childPos)));
                    }
                });
    }

    /**
     * Mirrors followUser, but with the unfollow request and key.
     */
    public void unfollowUser(final String userId, final int position, final int childPos){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).unfollowUser(userId),
                new HttpCompletable(getContext(), FEED_TYPE_UNFOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_UNFOLLOW, new UserFollowInfo(userId, position, childPos)));
                    }
                });
    }

    /**
     * Loads 5 recommended users under the recommend key.
     */
    public void loadRecommendedUsers() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getRecommendedUsers(5),
                new HttpSubscriber(getContext(), FEED_TYPE_RECOMMEND, this));
    }
}
