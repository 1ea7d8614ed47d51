/*
 * Requests pages of articles for one tag and passes each response to an HttpSubscriber along with
 * a type code that records which public method started it. Every public method funnels into
 * requestArticles. Only loadMoreArticles supplies a sinceId; the other methods pass null.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 文章列表 ViewModel
 * 返回结果会带上请求时的标签 id。
 */
public class ArticlesViewModel extends BasePresenter {

    public static final int TYPE_LATEST = 1;

    /** 加载最新文章 */
    public void loadLatestArticles(String tagId) {
        requestArticles(tagId, null, TYPE_LATEST);
    }

    public static final int TYPE_REFRESH = 2;

    /** 下拉刷新文章 */
    public void refreshArticles(String tagId) {
        requestArticles(tagId, null, TYPE_REFRESH);
    }

    public static final int TYPE_LOAD_MORE = 3;

    /** 加载更多文章 */
    public void loadMoreArticles(String tagId, String sinceId) {
        requestArticles(tagId, sinceId, TYPE_LOAD_MORE);
    }

    public static final int TYPE_RELOAD = 4;
    public static final int TYPE_RETRY = 5;

    /** 重新加载文章 */
    public void retryArticles(String tagId, boolean isRetry) {
        // isRetry only chooses between TYPE_RETRY and TYPE_RELOAD; the request sent is the same
        // either way.
        requestArticles(tagId, null, isRetry ? TYPE_RETRY : TYPE_RELOAD);
    }

    private void requestArticles(String tagId, String sinceId, int type) {
        subscribeList(
                createService(ApiService.class)
                        .getArticles(20, 2, sinceId, null, tagId),
                new HttpSubscriber<ArticlesInfoResponse>(getContext(), type, this) {
                    @Override
                    public void onNext(ArticlesInfoResponse articlesInfoResponse) {
                        // The tag id captured from the call is stamped onto the response before
                        // super.onNext runs, so whatever the base subscriber hands on already
                        // carries the tag it was requested for.
                        articlesInfoResponse.setmTagId(tagId);
                        super.onNext(articlesInfoResponse);
                    }
                }
        );
    }
}
