/*
 * Bundles question summaries, answers and an ArticlesInfoResponse into one value that only its
 * constructor builds.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class SocialDiscussResponse {
    @Expose
    private List<QuestionInfo> questionInfos;
    @Expose
    private List<AnswerInfo> answerInfos;
    @Expose
    private ArticlesInfoResponse articlesInfoResponse;

    /**
     * Stores the three references as passed, without copying or null checks, so a null argument
     * makes the matching getter return null.
     */
    public SocialDiscussResponse(List<QuestionInfo> questionInfos, List<AnswerInfo> answerInfos, ArticlesInfoResponse articlesInfoResponse) {
        this.questionInfos = questionInfos;
        this.answerInfos = answerInfos;
        this.articlesInfoResponse = articlesInfoResponse;
    }

    public List<QuestionInfo> getQuestionInfos() {
        return questionInfos;
    }

    public List<AnswerInfo> getAnswerInfos() {
        return answerInfos;
    }

    public ArticlesInfoResponse getArticlesInfoResponse() {
        return articlesInfoResponse;
    }
}
