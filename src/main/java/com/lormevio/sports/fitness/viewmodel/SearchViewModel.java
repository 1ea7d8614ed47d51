package com.lormevio.sports.fitness.viewmodel;

import android.support.annotation.NonNull;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SearchViewModel extends BasePresenter {
    public static final int REQUEST_FIRST = 0, REQUEST_NEXT = 1,REQUEST_KEYWORD=2;
    /**
     * The stored keyword is passed as the moment id to the likers query.
     */
    String keyword;

    public void setKeyword(@NonNull String keyword) {
        this.keyword = keyword;
    }

    /**
     * 首次加载第一页
     */
    public void loadFirstPage() {
        fetchSearchPage(keyword,null, REQUEST_FIRST);
    }

    public void refresh() {
        fetchSearchPage(keyword,null, REQUEST_NEXT);
    }

    /**
     * 搜索
     */
    public void searchByKeyword(@NonNull String keyword) {
        // The stored value acts as the moment id and the argument as the search text.
        fetchSearchPage(this.keyword,keyword, REQUEST_KEYWORD);
    }

    /**
     * Fetches 20 likers per page; the null argument means no paging cursor is sent.
     */
    private void fetchSearchPage(String momentId,String keyword, int requestCode) {
        subscribeList(createService(ApiService.class).getMomentLikers(momentId,
                keyword,null,20),
                new HttpSubscriber(getContext(), requestCode, this));
    }
}
