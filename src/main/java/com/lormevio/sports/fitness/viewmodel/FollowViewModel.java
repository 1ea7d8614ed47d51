package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class FollowViewModel extends BasePresenter {
    public static final int REQUEST_FIRST = 0,
            REQUEST_MORE = 1, REQUEST_FOLLOW = 2, REQUEST_UNFOLLOW = 3;

    /**
     * 拉取列表
     */
    public void loadFollowers(String userId, boolean fans) {
        // A null sinceId requests the first page.
        loadFollowersPage(userId, fans, null, REQUEST_FIRST);
    }

    /**
     * Pages hold 20 entries; sinceId is the cursor that the server hands back for the next page.
     */
    public void loadFollowersPage(String userId, boolean fan, String sinceId, int requestCode) {
        subscribe2(createService(ApiService.class)
                .getUserFansOrFollows(userId,
                        fan ? "fan" : "follow",
                        20, sinceId, null), new HttpSubscriber(getContext(), requestCode, this));
    }

    /*关注或取消关注*/
    public void toggleFollow(String userId, boolean focus, Integer position) {
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(focus ? apiService.followUser(userId) : apiService.unfollowUser(userId),
                new HttpCompletable(getContext(), focus ? REQUEST_FOLLOW : REQUEST_UNFOLLOW, this) {
                    @Override
                    protected void onNext(Void value) {
                        // Passes the caller's position back with the load tag so the view can tell
                        // which list entry changed.
                        FollowViewModel.this.onMessageEvent(new DataEvent(mLoadTag, position));
                    }
                });
    }
}
