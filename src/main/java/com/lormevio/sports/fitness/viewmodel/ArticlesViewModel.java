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

    /**
     * Each TYPE_ constant is the code passed to HttpSubscriber, telling the view which call
     * produced a result; the values 1 to 5 must stay distinct.
     */
    public static final int TYPE_LATEST = 1;

    /** 加载最新文章 */
    public void loadLatestArticles(String tagId) {
        requestArticles(tagId, null, TYPE_LATEST);
    }

    public static final int TYPE_HOT = 2;

    /** 加载热门文章 */
    public void loadHotArticles(String tagId) {
        requestArticles(tagId, null, TYPE_HOT);
    }

    public static final int TYPE_BY_TAG = 3;

    /** 按标签加载文章 */
    public void loadArticlesByTag(String tagId, String categoryId) {
        requestArticles(tagId, categoryId, TYPE_BY_TAG);
    }

    public static final int TYPE_REFRESH = 4;
    public static final int TYPE_LOAD_MORE = 5;

    /** 加载文章分页 */
    public void loadArticlesPage(String tagId, boolean isLoadMore) {
        // Loading more and refreshing use the same request and differ only in the code reported to
        // the view.
        requestArticles(tagId, null, isLoadMore ? TYPE_LOAD_MORE : TYPE_REFRESH);
    }

    /**
     * categoryId is null for every caller except loadArticlesByTag.
     */
    private void requestArticles(String tagId, String categoryId, int type) {
        subscribeList(
                createService(ApiService.class)
                        .getArticles(20, 2, categoryId, null, tagId),
                new HttpSubscriber<ArticlesInfoResponse>(getContext(), type, this) {
                    @Override
                    public void onNext(ArticlesInfoResponse articlesInfoResponse) {
                        // The tag id is attached to the response before it reaches the view, so
                        // results from overlapping requests for different tags can be told apart.
                        articlesInfoResponse.setmTagId(tagId);
                        super.onNext(articlesInfoResponse);
                    }
                }
        );
    }
}
