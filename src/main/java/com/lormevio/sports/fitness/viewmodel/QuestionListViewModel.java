package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the question list. All three loads ask for 20 items and differ only in the term
 * and the request code.
 */
public class QuestionListViewModel extends BasePresenter {

    public static final int REQUEST_REFRESH = 0;

    public static final int REQUEST_LOAD_MORE = 1;

    public static final int REQUEST_SEARCH = 2;

    public void refresh() {
        requestQuestions(null, REQUEST_REFRESH);
    }

    public void pullToRefresh() {
        requestQuestions(null, REQUEST_LOAD_MORE);
    }

    public void loadMore(String term) {
        requestQuestions(term, REQUEST_SEARCH);
    }

    private void requestQuestions(String term, int loadType) {
        // The third argument is always null, so load-more repeats the first page.
        subscribe2(createService(ApiService.class).getQuestions(20, term, null),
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
