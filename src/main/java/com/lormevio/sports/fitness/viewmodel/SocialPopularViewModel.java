/*
 * Backs the popular moments square: it loads pages of 20 best moments, sends like and unlike
 * requests and loads the ads for the moment feed position. Every request is tagged with a key
 * below, and like and unlike post a LikeInfo with the moment id and position once they succeed.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 广场
 */

public class SocialPopularViewModel extends BasePresenter {

    public static final int MOMENT_TYPE_INIT = 0;
    public static final int MOMENT_TYPE_REFRESH = 1;
    public static final int MOMENT_TYPE_MORE = 2;
    public static final int MOMENT_TYPE_LIKE = 3;
    public static final int MOMENT_TYPE_UNLIKE = 4;
    public static final int MOMENT_TYPE_ADS = 5;

    public void loadTimeline() {
        // The values 9 and 1 are page types passed straight to the server; the first load and
        // refresh both use 9 and differ only by key.
        loadMomentPage("", 9, MOMENT_TYPE_INIT);
    }

    public void refreshTimeline() {
        loadMomentPage("", 9, MOMENT_TYPE_REFRESH);
    }

    /**
     * Later pages pass the last seen moment id with page type 1 under the MORE key.
     */
    public void loadMore(String momentSinceId){
        loadMomentPage(momentSinceId, 1, MOMENT_TYPE_MORE);
    }

    /**
     * Page size and type filter string are fixed; only the since id, page type and key vary
     * between callers.
     */
    private void loadMomentPage(String momentSinceId, int pageType, int key){
        subscribe2(createService(ApiService.class).getBestMoments(20, momentSinceId, "", pageType, "0,1,2,3,5,6"),
                new HttpSubscriber(getContext(), key, this));
    }

    public void likeMoment(final String momentId, final int position){
        // Likes go through likeMomentAlt while unlikes use unlikeMoment; the posted LikeInfo has
        // the same shape for both.
        subscribeRaw(createService(ApiService.class).likeMomentAlt(momentId, ""),
                new HttpCompletable(getContext(), MOMENT_TYPE_LIKE, this){
                    @Override
                    protected void onNext(Void v) {
                        onMessageEvent(new DataEvent(MOMENT_TYPE_LIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    public void unlikeMoment(final String momentId, final int position){
        subscribeRaw(createService(ApiService.class).unlikeMoment(momentId, ""),
                new HttpCompletable(getContext(), MOMENT_TYPE_UNLIKE, this){
                    @Override
                    public void onNext(Void v) {
                        onMessageEvent(new DataEvent(MOMENT_TYPE_UNLIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    public void loadAds() {
        // The ad position value comes from AdPosition.momentFeed, and the result arrives under
        // MOMENT_TYPE_ADS.
        subscribe2(createService(ApiService.class).getAds(AdPosition.momentFeed.getValue()),
                new HttpSubscriber(getContext(), MOMENT_TYPE_ADS, this));
    }
}
