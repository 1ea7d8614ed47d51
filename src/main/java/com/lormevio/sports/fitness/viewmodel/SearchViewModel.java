/*
 * Pages through the likers of a moment, 20 per request, and tags the results as first load,
 * refresh or load-more. setMomentId must be called before loading. First load and refresh send a
 * null sinceId, while loadMore passes the caller's cursor.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.support.annotation.NonNull;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SearchViewModel extends BasePresenter {
    public static final int REQUEST_FIRST = 0, REQUEST_REFRESH = 1,REQUEST_MORE=2;
    String momentId;

    public void setMomentId(@NonNull String momentId) {
        this.momentId = momentId;
    }

    /**
     * 首次加载第一页
     */
    public void loadFirstPage() {
        fetchSearchPage(momentId,null, REQUEST_FIRST);
    }

    public void refresh() {
        fetchSearchPage(momentId,null, REQUEST_REFRESH);
    }

    public void loadMore(@NonNull String sinceId) {
        fetchSearchPage(this.momentId,sinceId, REQUEST_MORE);
    }

    private void fetchSearchPage(String momentId,String sinceId, int requestCode) {
        subscribeList(createService(ApiService.class).getMomentLikers(momentId,
                sinceId,null,20),
                new HttpSubscriber(getContext(), requestCode, this));
    }
}
