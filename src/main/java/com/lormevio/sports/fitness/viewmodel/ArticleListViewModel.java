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

    /**
     * Keys tag each response; searchDiscuss and initViewModel reuse these keys for plain article
     * results.
     */
    public static final int DISCUSS_QUESTIONS = 0;
    public static final int DISCUSS_ANSWERS = 1;
    public static final int DISCUSS_ARTICLES = 2;

    public void loadInitialData() {
        loadDiscuss(DISCUSS_QUESTIONS);
    }

    public void loadData() {
        loadDiscuss(DISCUSS_ANSWERS);
    }

    public void searchDiscuss(String keyword){
        loadSearchPage(DISCUSS_ARTICLES, keyword);
    }

    private void loadDiscuss(int key){
        ApiService apiService = HttpManager.getInstance().createService(ApiService.class);

        // Hot questions and answers are limited to 5 each and articles to pages of 20. The
        // combined result is emitted only after all three requests succeed.
        Flowable<List<QuestionInfo>> questionsGet = apiService.getHotQuestions(5);
        Flowable<List<AnswerInfo>> answerGet = apiService.getHotAnswers(5);
        Flowable<ArticlesInfoResponse> articlesGet = apiService.getArticles(20, 3, "", "", "");

        Flowable<SocialDiscussResponse> allGet = Flowable.zip(questionsGet, answerGet, articlesGet,
                new Function3<List<QuestionInfo>, List<AnswerInfo>, ArticlesInfoResponse, SocialDiscussResponse>() {
            @Override
            public SocialDiscussResponse apply(List<QuestionInfo> questionInfos, List<AnswerInfo> answerInfos, ArticlesInfoResponse articlesInfoResponse) throws Exception {
                return new SocialDiscussResponse(questionInfos, answerInfos, articlesInfoResponse);
            }
        });

        subscribeList(allGet, new HttpSubscriber(getContext(), key, this));
    }

    private void loadSearchPage(int key, String keyword){
        subscribeList(createService(ApiService.class).getArticles(20, 3, keyword, "", ""),
                new HttpSubscriber(getContext(), key, this));
    }

    public void initViewModel() {
        // The empty keyword loads the unfiltered article list under the questions key.
        loadSearchPage(DISCUSS_QUESTIONS, "");
    }
}
