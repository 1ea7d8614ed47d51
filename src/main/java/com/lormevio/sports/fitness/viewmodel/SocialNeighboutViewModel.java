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
     * Event keys; new and hot feeds share one request and differ only by key.
     */
    public static final int FEED_TYPE_NEW = 0;
    public static final int FEED_TYPE_HOT = 1;
    public static final int FEED_TYPE_USER = 2;
    public static final int FEED_TYPE_LIKE = 3;
    public static final int FEED_TYPE_UNLIKE = 4;
    public static final int FEED_TYPE_DELETE = 5;
    public static final int FEED_TYPE_FOLLOW = 6;
    public static final int FEED_TYPE_UNFOLLOW = 7;
    public static final int FEED_TYPE_SUMMARY = 8;

    public void loadNearby(String keywords, String types, String area){
        loadFeedPage(FEED_TYPE_NEW, keywords, types, area);
    }

    public void refreshNearby(String keywords, String types, String area){
        loadFeedPage(FEED_TYPE_HOT, keywords, types, area);
    }

    private void loadFeedPage(int key, String keywords, String types, String area){
        // keywords goes first and the third argument is empty; loadMoreNearby puts userId first and
        // keywords third.
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getMoments(keywords, 20, "", "", types, area),
                new HttpSubscriber(getContext(), key, this));
    }

    public void loadMoreNearby(String keywords, String userId, String types, String area){
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getMoments(userId, 20, keywords, "", types, area),
                new HttpSubscriber(getContext(), FEED_TYPE_USER, this));
    }

    /**
     * The event fires only on success, carrying the id and list position for the view to update.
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

    public void deleteMoment(final String itemId){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).deleteMoment(itemId),
                new HttpCompletable(getContext(), FEED_TYPE_DELETE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_DELETE, itemId));
                    }
                });
    }

    public void followUser(final String userId, final int position, final int keyType){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).followUser(userId),
                new HttpCompletable(getContext(), FEED_TYPE_FOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_FOLLOW, new UserFollowInfo(userId, position, keyType)));
                    }
                });
    }

    public void unfollowUser(final String userId, final int position, final int keyType){
        subscribeRaw(HttpManager.getInstance().createService(ApiService.class).unfollowUser(userId),
                new HttpCompletable(getContext(), FEED_TYPE_UNFOLLOW, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(FEED_TYPE_UNFOLLOW, new UserFollowInfo(userId, position, keyType)));
                    }
                });
    }

    /**
     * Loads 5 recommended users under the summary key.
     */
    public void handleEmptyAction() {
        subscribe2(HttpManager.getInstance().createService(ApiService.class).getRecommendedUsers(5),
                new HttpSubscriber(getContext(), FEED_TYPE_SUMMARY, this));
    }
}
