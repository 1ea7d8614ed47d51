/*
 * Pages through the food list and submits chosen foods as meal records. pageIndex is the only
 * state. loadFirstPage and refresh reset it to 0, and loadMore advances it before requesting, so a
 * first load is expected before loadMore.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.data.eventData.FoodAddEventData;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.FoodCommitModel;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * 食物列表 ViewModel
 * 分页加载食物列表，提交饮食记录。
 */
public class FoodListViewModel extends BasePresenter {

    public static final int TYPE_SUBMIT = 3;

    int pageIndex = 0;

    public void loadMore() {
        // Pre-increment: after loadFirstPage requests page 0, the next two calls request pages 1
        // and 2, each of PAGE_SIZE 10. The counter moves before the request is sent.
        loadData(TYPE_NEXT_PAGE, ++pageIndex, PAGE_SIZE);
    }

    public static final int TYPE_NEXT_PAGE = 2;

    public static final int TYPE_FIRST_PAGE = 0;

    /** 加载食物列表第一页 */
    public void loadFirstPage() {
        pageIndex = 0;
        loadData(TYPE_FIRST_PAGE, pageIndex, PAGE_SIZE);
    }

    public static final int TYPE_REFRESH = 1;

    /** 刷新食物列表 */
    public void refresh() {
        pageIndex = 0;
        loadData(TYPE_REFRESH, pageIndex, PAGE_SIZE);
    }

    public static final int PAGE_SIZE = 10;

    private void loadData(int type, int page, int pageSize) {
        Flowable foodList = createService(com.lormevio.sports.fitness.api.ApiService.class)
                .getFoodList(page, pageSize);

        subscribe2(foodList, new HttpSubscriber(getContext(), type, this));

    }

    /** 提交食物记录 */
    public void submitFoods(int date, int mealType, List<FoodAddEventData> dataList) {
        List<FoodCommitModel> commitModels = new ArrayList<FoodCommitModel>();
        // Each entry becomes one FoodCommitModel sharing the given date and meal type. Three
        // selected foods go out as three models in one commitFoodRecords call, and an empty list
        // still sends the call.
        for (FoodAddEventData data : dataList) {
            FoodCommitModel commit = new FoodCommitModel(data.getFoodId(), date, mealType, data.getContent());
            commitModels.add(commit);
        }

        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class).commitFoodRecords(commitModels),
                new HttpCompletable(getContext(), TYPE_SUBMIT, this)
        );

    }

    public static final int DEFAULT_PAGE_SIZE = 10;
}
