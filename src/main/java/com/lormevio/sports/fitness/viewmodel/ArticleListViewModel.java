/*
 * Loads the discussion page. The first load and a refresh fetch 5 hot questions, 5 hot answers and
 * a first page of 20 articles together, and join them into one SocialDiscussResponse. Paging
 * fetches only further article pages after a since id. Every request goes to an HttpSubscriber
 * with one of the three keys, and that key is the only thing that tells a first-load, refresh or
 * page result apart.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.lormevio.sports.fitness.data.response.SocialDiscussResponse;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function3;

/**
 * 研讨页
 */

public class ArticleListViewModel extends BasePresenter {

    public static final int DISCUSS_FIRST_LOAD = 0;
    public static final int DISCUSS_REFRESH = 1;
    public static final int DISCUSS_LOAD_MORE = 2;

    public void loadInitialData() {
        loadDiscuss(DISCUSS_FIRST_LOAD);
    }

    public void refreshDiscuss() {
        loadDiscuss(DISCUSS_REFRESH);
    }

    /**
     * Pages by the since id passed in; an empty id gives the same article request that the first
     * load and loadFirstArticlePage make.
     */
    public void loadMoreDiscuss(String sinceId){
        loadArticlePage(DISCUSS_LOAD_MORE, sinceId);
    }

    private void loadDiscuss(int key){
        ApiService apiService = HttpManager.getInstance().createService(ApiService.class);

        Flowable<List<QuestionInfo>> questionsGet = apiService.getHotQuestions(5);
        Flowable<List<AnswerInfo>> answerGet = apiService.getHotAnswers(5);
        Flowable<ArticlesInfoResponse> articlesGet = apiService.getArticles(20, 3, "", "", "");

        // zip emits once, after all three requests have each produced a value, and a failure in
        // any one of them fails the whole load.
        Flowable<SocialDiscussResponse> allGet = Flowable.zip(questionsGet, answerGet, articlesGet,
                new Function3<List<QuestionInfo>, List<AnswerInfo>, ArticlesInfoResponse, SocialDiscussResponse>() {
            @Override
            public SocialDiscussResponse apply(List<QuestionInfo> questionInfos, List<AnswerInfo> answerInfos, ArticlesInfoResponse articlesInfoResponse) throws Exception {
                return new SocialDiscussResponse(questionInfos, answerInfos, articlesInfoResponse);
            }
        });

        subscribeList(allGet, new HttpSubscriber(getContext(), key, this));
    }

    private void loadArticlePage(int key, String sinceId){
        subscribeList(createService(ApiService.class).getArticles(20, 3, sinceId, "", ""),
                new HttpSubscriber(getContext(), key, this));
    }

    /**
     * Reuses the first-load key, so a handler of that key receives a bare ArticlesInfoResponse
     * here instead of the joined SocialDiscussResponse.
     */
    public void loadFirstArticlePage() {
        loadArticlePage(DISCUSS_FIRST_LOAD, "");
    }
}
