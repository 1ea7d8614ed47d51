package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class FollowViewModel extends BasePresenter {
    public static final int REQUEST_FIRST = 0,
            REQUEST_MORE = 1, REQUEST_REFRESH = 2, REQUEST_COUNT = 3;

    /**
     * 拉取列表
     */
    public void loadFollowers(String userId, boolean fans) {
        // A null position requests the first page.
        loadFollowersPage(userId, fans, null, REQUEST_FIRST);
    }

    /**
     * Pages hold 20 entries; position is the cursor that the server hands back for the next page.
     */
    public void loadFollowersPage(String userId, boolean fan, String position, int requestCode) {
        subscribe2(createService(ApiService.class)
                .getUserFansOrFollows(userId,
                        fan ? "fan" : "follow",
                        20, position, null), new HttpSubscriber(getContext(), requestCode, this));
    }

    /*关注或取消关注*/
    public void toggleFollow(String userId, boolean focus, Integer type) {
        ApiService apiService = createService(ApiService.class);
        // Following reports under REQUEST_REFRESH and unfollowing under REQUEST_COUNT, so the view
        // tells the two results apart by code.
        subscribeRaw(focus ? apiService.followUser(userId) : apiService.unfollowUser(userId),
                new HttpCompletable(getContext(), focus ? REQUEST_REFRESH : REQUEST_COUNT, this) {
                    @Override
                    protected void onNext(Void value) {
                        // Passes the caller's type back with the load tag so the view can tell
                        // which list entry changed.
                        FollowViewModel.this.onMessageEvent(new DataEvent(mLoadTag, type));
                    }
                });
    }
}
