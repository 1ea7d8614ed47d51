package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.QuestionDetail;
import com.lormevio.sports.fitness.data.response.QuestionListDetail;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import java.util.List;

//问题详情ViewModel
public class QuestionViewModel extends BasePresenter {

    public static final int REQUEST_FIRST = 0;
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_MORE_ANSWERS = 2;
    public static final int REQUEST_FOLLOW = 3;
    public static final int REQUEST_UNFOLLOW = 4;
    public static final int REQUEST_LIKE = 5;
    public static final int REQUEST_UNLIKE = 6;

    public void loadQuestionDetail(String qusetionId){
        loadQuestions(REQUEST_FIRST, qusetionId);
    }

    /**
     * Both requests are fired together, and one answer list is paired with one question detail
     * into a single QuestionListDetail. The result is delivered under the given request type, so
     * the first load and refresh share this path.
     */
    private void loadQuestions(int type, String questionId){
        ApiService apiService = createService(ApiService.class);
        // The answer request always asks for the first 20 answers, with no cursor.
        Flowable<QuestionListDetail> zip = Flowable.zip(
                apiService.getQuestionAnswers(questionId, 20, null, null),
                apiService.getQuestionDetail(questionId), new BiFunction<List<AnswerInfo>, QuestionDetail, QuestionListDetail>() {
                    @Override
                    public QuestionListDetail apply(List<AnswerInfo> list, QuestionDetail questionDetail) throws Exception {
                        return new QuestionListDetail(list, questionDetail);
                    }
                });
        // The type passed in tells the listener whether the result is the first load or a refresh.
        HttpSubscriber subscriber = new HttpSubscriber<QuestionListDetail>(getContext(), type, this);
        subscribeList(zip, subscriber);
    }

    public void refreshQuestion(String questionId){
        loadQuestions(REQUEST_REFRESH, questionId);
    }

    public void loadAnswers(String questionId, String previous){
        ApiService apiService = createService(ApiService.class);
        // The previous argument is the paging cursor. A null value gives the first page of 20.
        Flowable<List<AnswerInfo>> flowable = apiService.getQuestionAnswers(questionId, 20, previous, null);
        HttpSubscriber subscriber = new HttpSubscriber(getContext(), REQUEST_MORE_ANSWERS, this);
        subscribeList(flowable, subscriber);
    }

    public void followQuestion(String questionId){
        ApiService apiService = createService(ApiService.class);
        // The 2 passed to addFavorite is the favorite kind used for questions.
        subscribeRaw(apiService.addFavorite(2, questionId), new HttpCompletable(getContext(), REQUEST_FOLLOW, this));
    }

    public void unfollowQuestion(String questionId){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(apiService.removeFavorite(2, questionId), new HttpCompletable(getContext(), REQUEST_UNFOLLOW, this));
    }

    public void likeAnswer(final AnswerInfo answerInfo){
        ApiService apiService = createService(ApiService.class);
        // The answer is passed back in the event so the listener can update that row without a
        // reload.
        subscribeRaw(apiService.likeMoment(answerInfo.getId(), null), new HttpCompletable(getContext(), REQUEST_LIKE, this){
            @Override
            protected void onNext(Void aVoid) {
                onMessageEvent(new DataEvent(REQUEST_LIKE, answerInfo));
            }

            @Override
            public void onHttpError(@NonNull HttpException httpException) {
                // 2036 (already liked) carries the answer, which the view marks liked as on success.
                if (httpException.getCode() == 2036) {
                    onPageStateEvent(new ErrorEvent(REQUEST_LIKE, 2036, answerInfo));
                } else {
                    super.onHttpError(httpException);
                }
            }
        });
    }

    public void unlikeAnswer(final AnswerInfo answerInfo){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(apiService.unlikeMoment(answerInfo.getId(), null), new HttpCompletable(getContext(), REQUEST_UNLIKE, this){
            @Override
            protected void onNext(Void aVoid) {
                onMessageEvent(new DataEvent(REQUEST_UNLIKE, answerInfo));
            }

            @Override
            public void onHttpError(@NonNull HttpException httpException) {
                // 2037 (not liked) carries the answer, which the view marks unliked as on success.
                if (httpException.getCode() == 2037) {
                    onPageStateEvent(new ErrorEvent(REQUEST_UNLIKE, 2037, answerInfo));
                } else {
                    super.onHttpError(httpException);
                }
            }
        });
    }
}
