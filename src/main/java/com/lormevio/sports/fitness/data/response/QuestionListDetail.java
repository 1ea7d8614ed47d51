/*
 * Bundles a QuestionDetail with its list of AnswerInfo entries and is built only through the
 * constructor, which stores both references as given, so null inputs stay null and later changes
 * to the passed list show through getAnswerInfos.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class QuestionListDetail {
    @Expose
    private List<AnswerInfo> answerInfos;
    @Expose
    private QuestionDetail questionDetail;

    public QuestionListDetail(List<AnswerInfo> answerInfos, QuestionDetail questionDetail) {
        this.answerInfos = answerInfos;
        this.questionDetail = questionDetail;
    }

    public List<AnswerInfo> getAnswerInfos() {
        return answerInfos;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }
}
