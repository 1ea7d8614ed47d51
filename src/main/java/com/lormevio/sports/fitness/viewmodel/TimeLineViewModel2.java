/*
 * Loads the published articles of the user in userId. The first load and refresh go through
 * fetchArticles, which zips the user info with the first timeline page and adds the local drafts.
 * Load-more goes through loadTimelineSince, which sends only the timeline page. Every request, the
 * delete included, builds its API service on the spot and tags its subscriber with one of the
 * REQUEST_ codes, so one callback can tell the results apart.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.ArticlesResource;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.HashMap;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Presenter of "my articles": the user's published articles (moments of type 1) with the article
 * count and the local drafts, paged by the id of the last article shown; also deletes an article.
 */
public class TimeLineViewModel2 extends BasePresenter {

    public static final int REQUEST_FIRST = 0;
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_MORE = 2;
    public static final int REQUEST_DELETE = 3;

    /**
     * Read each time a query is sent, so setUserId must be called before any load. A null id is
     * passed to the API as is.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 首次加载我的所有心得
     */
    public void loadArticles() {
        fetchArticles(REQUEST_FIRST);
    }

    public void refreshTimeline() {
        // Same request as the first load, with the same drafts and count, reported under
        // REQUEST_REFRESH instead.
        fetchArticles(REQUEST_REFRESH);
    }

    /**
     * Loads the published articles after this one; the page carries no drafts and no count.
     */
    public void loadTimelineSince(String momentSinceId) {
        // The since id goes into the query map as momentSinceId, and the path id is always the
        // stored userId.
        subscribeList(createService(ApiService.class).getUserTimelineByQuery(userId, buildQuery(momentSinceId))
                        .map(new Function<TimeLineModel, ArticlesResource>() {
                            @Override
                            public ArticlesResource apply(TimeLineModel timeLineModel) throws Exception {
                                // Only the moments are set here. The count and draft fields of
                                // this resource keep whatever ArticlesResource starts with, so a
                                // load-more result cannot stand in for a full one.
                                ArticlesResource resource = new ArticlesResource();
                                resource.setArticlesInfo(timeLineModel.getMoments());
                                return resource;
                            }
                        }),
                new HttpSubscriber(getContext(), REQUEST_MORE, this));
    }

    /**
     * 删除心得; completes with no body under REQUEST_DELETE.
     */
    public void deleteArticle(String articleId) {
        // This uses subscribeRaw with an HttpCompletable rather than the list subscription used by
        // the loads.
        subscribeRaw(createService(ApiService.class).deleteMoment(articleId),
                new HttpCompletable(getContext(), REQUEST_DELETE, this));
    }

    /**
     * The article count comes from the user info; the drafts are read from the local database.
     */
    private void fetchArticles(int requestCode) {
        ApiService apiService = createService(ApiService.class);
        // Flowable.zip pairs the first user info with the first timeline page and emits one
        // resource. If either request fails, the zipped flow fails under the given request code
        // and no drafts are read.
        Flowable<ArticlesResource> articlesGet = Flowable.zip(apiService.getUserInfo(),
                apiService.getUserTimelineByQuery(userId, buildQuery(null)),
                new BiFunction<UserInfoBean, TimeLineModel, ArticlesResource>() {
                    @Override
                    public ArticlesResource apply(UserInfoBean userInfoBean, TimeLineModel timeLineModel) throws Exception {
                        ArticlesResource resource = new ArticlesResource();
                        // The total comes from the user info, not from the page, so it can be
                        // larger than the 20 moments a page holds.
                        resource.setArticlesSize(userInfoBean.getArticleCount());
                        resource.setArticlesInfo(timeLineModel.getMoments());
                        // Drafts are read from the database inside the zip function, so they are
                        // re-read on every first load and refresh.
                        resource.setDraftArticles(DatabaseHelper.getInstance(getContext()).getArticles());
                        return resource;
                    }
                });
        subscribeList(articlesGet, new HttpSubscriber(getContext(), requestCode, this));
    }

    /**
     * 20 articles (moment type 1) per page; an empty since id asks for the first page.
     */
    private HashMap<String, Object> buildQuery(String momentSinceId) {
        // Example: buildQuery("88") gives {momentCount=20, type=1, momentType="1",
        // momentSinceId="88"}, while buildQuery(null) or buildQuery("") leaves out momentSinceId.
        HashMap<String, Object> query = new HashMap<>();
        query.put("momentCount", 20);
        query.put("type", 1);
        query.put("momentType", "1");
        if (!TextUtils.isEmpty(momentSinceId)) {
            query.put("momentSinceId", momentSinceId);
        }
        return query;
    }
}
