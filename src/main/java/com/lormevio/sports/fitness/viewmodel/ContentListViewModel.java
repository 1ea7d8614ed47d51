/*
 * Builds each favorites request through ApiService and passes it to BasePresenter's subscribeList
 * with an HttpSubscriber tagged by a request code. The page tells first loads, refreshes and
 * load-more results apart by that code alone. The three public methods for each kind differ only
 * in the code and in whether a since id is passed. Deletion returns no list, so it goes through
 * subscribeRaw with an HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the favorites pages (answers, articles, questions). Each kind has its own tags for
 * the first load, refresh and load-more; pages hold 20 items and load-more goes on from the id of
 * the last item shown.
 */
public class ContentListViewModel extends BasePresenter {

    /**
     * Each code must stay unique within this presenter, since results are routed by it alone. They
     * come in groups of three per kind, in the order first load, refresh, more.
     */
    public static final int REQUEST_ANSWERS = 0;
    public static final int REQUEST_ANSWERS_REFRESH = 1;
    public static final int REQUEST_ANSWERS_MORE = 2;

    public static final int REQUEST_ARTICLES = 3;
    public static final int REQUEST_ARTICLES_REFRESH = 4;
    public static final int REQUEST_ARTICLES_MORE = 5;

    public static final int REQUEST_QUESTIONS = 6;
    public static final int REQUEST_QUESTIONS_REFRESH = 7;
    public static final int REQUEST_QUESTIONS_MORE = 8;

    public static final int REQUEST_DELETE = 10;

    public static final int PAGE_SIZE = 20;

    /**
     * Passes a null since id, so the request is not tied to any item already shown.
     */
    public void loadAnswers() {
        fetchAnswers(null, REQUEST_ANSWERS);
    }

    public void refreshAnswers() {
        fetchAnswers(null, REQUEST_ANSWERS_REFRESH);
    }

    /**
     * The result arrives under REQUEST_ANSWERS_MORE, apart from the first-load and refresh
     * results.
     */
    public void loadAnswersSince(String sinceId) {
        fetchAnswers(sinceId, REQUEST_ANSWERS_MORE);
    }

    public void loadArticles() {
        fetchArticles(null, REQUEST_ARTICLES);
    }

    public void refreshArticles() {
        fetchArticles(null, REQUEST_ARTICLES_REFRESH);
    }

    public void loadArticlesSince(String sinceId) {
        fetchArticles(sinceId, REQUEST_ARTICLES_MORE);
    }

    public void loadQuestions() {
        fetchQuestions(null, REQUEST_QUESTIONS);
    }

    public void refreshQuestions() {
        fetchQuestions(null, REQUEST_QUESTIONS_REFRESH);
    }

    public void loadQuestionsSince(String sinceId) {
        fetchQuestions(sinceId, REQUEST_QUESTIONS_MORE);
    }

    /**
     * Removes a favorite; the type is the favorite kind (0 answer, 1 article, 2 question). Completes
     * with no body under REQUEST_DELETE.
     */
    public void deleteFavorite(String docId, int type) {
        subscribeRaw(createService(ApiService.class).removeFavorite(type, docId),
                new HttpCompletable(getContext(), REQUEST_DELETE, this));
    }

    /**
     * The third argument is always null here, and PAGE_SIZE fixes the page at 20 items for every
     * kind.
     */
    private void fetchAnswers(String sinceId, int requestCode) {
        subscribeList(createService(ApiService.class).getFavoriteAnswers(PAGE_SIZE, sinceId, null),
                new HttpSubscriber(getContext(), requestCode, this));
    }

    private void fetchArticles(String sinceId, int requestCode) {
        subscribeList(createService(ApiService.class).getFavoriteArticles(PAGE_SIZE, sinceId, null),
                new HttpSubscriber(getContext(), requestCode, this));
    }

    private void fetchQuestions(String sinceId, int requestCode) {
        subscribeList(createService(ApiService.class).getFavoriteQuestions(PAGE_SIZE, sinceId, null),
                new HttpSubscriber(getContext(), requestCode, this));
    }
}
