package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the question list. All three loads ask for 20 items and differ only in the
 * sinceId cursor and the request code.
 */
public class QuestionListViewModel extends BasePresenter {

    public static final int REQUEST_FIRST = 0;

    public static final int REQUEST_REFRESH = 1;

    public static final int REQUEST_LOAD_MORE = 2;

    public void loadFirstPage() {
        requestQuestions(null, REQUEST_FIRST);
    }

    public void pullToRefresh() {
        requestQuestions(null, REQUEST_REFRESH);
    }

    public void loadMore(String sinceId) {
        requestQuestions(sinceId, REQUEST_LOAD_MORE);
    }

    private void requestQuestions(String sinceId, int loadType) {
        // A null sinceId asks for the first page; load-more passes the last question id as the
        // cursor. maxId is always null.
        subscribe2(createService(ApiService.class).getQuestions(20, sinceId, null),
                new HttpSubscriber(getContext(), loadType, this));
    }

    /**
     * Builds up to 20 questions. After each one there is a 5% chance of stopping early, so the
     * size varies between 1 and 20.
     */
    private List<QuestionInfo> loadData() {
        List<QuestionInfo> questionInfos = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            QuestionInfo info = new QuestionInfo();
            info.setReadCount(i * 8);
            info.setAnswersCount(i * 9);
            info.setId(i + "id");
            info.setTitle(i + "你是不是恰巧想通过跑步来锻炼身体?");
            info.setDescription("你是不是恰巧想通过跑步来锻炼身体，或者跑步是你是不是恰巧想通过跑步来跑步是你是不是你是不是恰巧想通过跑步来锻炼身体");
            questionInfos.add(info);
            if (Math.random() < 0.05) break;
        }
        return questionInfos;
    }
}
