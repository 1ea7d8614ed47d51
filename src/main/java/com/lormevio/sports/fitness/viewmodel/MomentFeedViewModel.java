/*
 * Loads one user's timeline in several variants and performs moment and follow actions. Each
 * loader builds a query map of counts, a numeric type, a momentType list and an optional since-id
 * cursor, then calls requestFeed, which sends it with the userId field and tags the result with a
 * request code. Several loaders share codes, so the receiver cannot always tell which loader
 * produced a result. setUserId must be called before loading; until then the queries go out with
 * the empty default. Like and unlike send a follow-up DataEvent carrying the moment id and list
 * position so the view can update the matching row.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;

import java.util.HashMap;
import java.util.Map;

public class MomentFeedViewModel extends BasePresenter {

    public static final int REQUEST_FEED_INIT = 0;
    public static final int REQUEST_FEED_REFRESH = 1;
    public static final int REQUEST_DELETE_MOMENT = 2;
    public static final int REQUEST_LIKE = 3;
    public static final int REQUEST_UNLIKE = 4;
    public static final int REQUEST_FOLLOW = 5;
    public static final int REQUEST_UNFOLLOW = 6;

    public static final int REQUEST_ALBUM_FEED = 7;

    public static final int REQUEST_MOMENT_FEED_MORE = 8;

    public static final int REQUEST_MOMENT_FEED_NEW = 9;

    public static final int REQUEST_MOMENT_FEED_SINCE = 10;

    public static final int REQUEST_ALBUM_REFRESH = 11;

    /**
     * 加载更多Moments
     */
    public static final int REQUEST_MOMENT_MORE = 12;

    /**
     * 加载更多albums
     */
    public static final int REQUEST_ALBUM_MORE = 13;

    public static final int REQUEST_HOT_TOPICS = 14;

    public static final int REQUEST_APP_CONFIG = 15;

    public static final int REQUEST_STEALTH_ON = 16;
    public static final int REQUEST_STEALTH_OFF = 17;

    /**
     * Empty until setUserId is called; every feed request uses this value.
     */
    private String userId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds the same query as loadData but reports under REQUEST_FEED_INIT instead of
     * REQUEST_FEED_REFRESH.
     */
    public void loadFeed() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 22);
        query.put("momentType", "0,1,2,3,5,6");

        requestFeed(userId, query, MomentFeedViewModel.REQUEST_FEED_INIT);
    }

    public void loadData() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 22);
        query.put("momentType", "0,1,2,3,5,6");

        requestFeed(userId, query, MomentFeedViewModel.REQUEST_FEED_REFRESH);
    }

    /**
     * Differs from loadFeed in sending an empty achievementCount and momentType "16", but reports
     * under the same REQUEST_FEED_INIT code.
     */
    public void initViewModel() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", "");
        query.put("albumCount", 20);
        query.put("type", 22);
        query.put("momentType", "16");

        requestFeed(userId, query, MomentFeedViewModel.REQUEST_FEED_INIT);
    }

    /**
     * 加载更多相册；没有albumSinceId时按首次加载处理
     */
    public void loadMoreAlbums(String albumSinceId) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 2);
        query.put("momentType", "2");
        // TextUtils.isEmpty is true for both null and "", so either case leaves out the cursor
        // key.
        if (!TextUtils.isEmpty(albumSinceId)) {
            query.put("albumSinceId", albumSinceId);
        }
        // The request code follows the cursor: a non-empty albumSinceId adds the key and reports
        // as REQUEST_ALBUM_MORE (13); null or "" sends no cursor and reports as REQUEST_FEED_INIT
        // (0), like a first load.
        requestFeed(userId, query, !TextUtils.isEmpty(albumSinceId) ? MomentFeedViewModel.REQUEST_ALBUM_MORE : MomentFeedViewModel.REQUEST_FEED_INIT);
    }


    public void getMoments() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 33);
        query.put("momentType", "0,1,2,3,5,6");
        // Uses type 33 and reports under REQUEST_ALBUM_REFRESH, even though the method loads
        // moments.
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_ALBUM_REFRESH);
    }

    /**
     * 上拉加载更多Moments
     */
    public void loadMoreMoments(String momentSinceId) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 1);
        query.put("momentType", "0,1,2,3,5,6");
        // Unlike loadMoreAlbums, a missing cursor still reports as REQUEST_MOMENT_MORE, so the
        // first page arrives as a "more" result.
        if (!TextUtils.isEmpty(momentSinceId)) {
            query.put("momentSinceId", momentSinceId);
        }
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_MOMENT_MORE);
    }

    public void loadFirstMoments() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", "1");
        query.put("momentType", "1");
        // First page of momentType "1", reported as REQUEST_ALBUM_FEED; loadMoreFirstMoments pages
        // the same filter with momentSinceId.
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_ALBUM_FEED);
    }

    public void loadMoreFirstMoments(String momentSinceId) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 1);
        query.put("momentType", "1");
        if (!TextUtils.isEmpty(momentSinceId)) {
            query.put("momentSinceId", momentSinceId);
        }
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_MOMENT_FEED_MORE);
    }

    public void loadType5Moments() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 1);
        query.put("momentType", "5");

        // First page of momentType "5"; loadMoreType5Moments continues it under
        // REQUEST_MOMENT_FEED_SINCE.
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_MOMENT_FEED_NEW);
    }

    public void loadMoreType5Moments(String momentSinceId) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("achievementCount", 10);
        query.put("albumCount", 20);
        query.put("type", 1);
        query.put("momentType", "5");
        if (!TextUtils.isEmpty(momentSinceId)) {
            query.put("momentSinceId", momentSinceId);
        }
        requestFeed(userId, query, MomentFeedViewModel.REQUEST_MOMENT_FEED_SINCE);
    }

    /**
     * The userId parameter hides the field of the same name; every caller passes the field.
     */
    private void requestFeed(String userId, HashMap<String, Object> query, int requestCode) {
        subscribeList(createService(ApiService.class)
                .getUserTimelineByQuery(userId, query), new HttpSubscriber(getContext(), requestCode, this));

    }

    /**
     * 删除动态
     */
    public void deleteMoment(String momentId) {
        // Deleting a moment reports only completion or failure, under REQUEST_DELETE_MOMENT.
        subscribeRaw(createService(ApiService.class).deleteMoment(momentId),
                new HttpCompletable(getContext(), REQUEST_DELETE_MOMENT, this));
    }

    /**
     * 关注用户
     */
    public void followUser(String visitedUserId) {
        subscribeRaw(createService(ApiService.class).followUser(visitedUserId),
                new HttpCompletable(getContext(), REQUEST_FOLLOW, this));
    }

    /**
     * 取消关注
     */
    public void unfollowUser(String visitedUserId) {
        subscribeRaw(createService(ApiService.class).unfollowUser(visitedUserId),
                new HttpCompletable(getContext(), REQUEST_UNFOLLOW, this));
    }

    /**
     * 喜欢
     *
     * @param momentId 发现类型Id
     */
    public void likeMoment(final String momentId, final int position) {
        // momentId and position are final so the anonymous subscriber can capture them. On
        // success, a second event tagged REQUEST_LIKE carries a LikeInfo with both values.
        subscribeRaw(createService(ApiService.class).likeMoment(momentId, ""),
                new HttpCompletable(getContext(), REQUEST_LIKE, this) {
                    @Override
                    protected void onNext(Void result) {
                        MomentFeedViewModel.this.onMessageEvent(new DataEvent(REQUEST_LIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * 取消喜欢
     *
     * @param momentId 发现类型Id
     */
    public void unlikeMoment(final String momentId, final int position) {
        // Mirrors likeMoment; on success, a LikeInfo event is sent under REQUEST_UNLIKE.
        subscribeRaw(createService(ApiService.class).unlikeMoment(momentId, ""),
                new HttpCompletable(getContext(), REQUEST_UNLIKE, this) {
                    @Override
                    protected void onNext(Void result) {
                        MomentFeedViewModel.this.onMessageEvent(new DataEvent(REQUEST_UNLIKE, new LikeInfo(momentId, position)));
                    }
                });
    }


    public void loadAppConfig() {
        subscribeList(createService(com.pelrorex.tryfits.common.http.ApiService.class)
                        .getAppConfig(),
                new HttpSubscriber<AppConfigModel>(getContext(), REQUEST_APP_CONFIG) {
                    @Override
                    public void onNext(AppConfigModel model) {
                        // Stores the fetched config through AppConfigUtils; onNext is overridden
                        // without calling super, so the model is not forwarded further.
                        AppConfigUtils.saveAppConfig(MomentFeedViewModel.this.getContext(), model);
                    }
                });
    }

    public void setVisitStealth(String visitedUserId, int requestCode) {
        Map<String, Object> query = new HashMap<>();
        // REQUEST_STEALTH_ON sends type 1 and REQUEST_STEALTH_OFF sends type 0. Any other code
        // sends an empty map and still reports under the code it was given.
        if (requestCode == REQUEST_STEALTH_ON) {
            query.put("type", 1);
        } else if (requestCode == REQUEST_STEALTH_OFF) {
            query.put("type", 0);
        }

        subscribeRaw(createService(ApiService.class).updateUserVisit(visitedUserId, query),
                new HttpCompletable(getContext(), requestCode, this));
    }
}
