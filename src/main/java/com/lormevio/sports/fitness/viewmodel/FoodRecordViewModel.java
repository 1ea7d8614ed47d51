/*
 * Fetches one food's detail, deletes a stored food record, or edits one. Each action is a single
 * request whose outcome goes to HttpSubscriber or HttpCompletable with its TYPE_ code. The public
 * mealType, day and foodAmount fields are not read by these methods.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.HashMap;

/**
 * 饮食记录 ViewModel
 * 加载食物详情，提交/删除/更新饮食记录。
 */
public class FoodRecordViewModel extends BasePresenter {

    public static final int TYPE_DETAIL = 0;

    public int mealType;

    public int day;

    public int foodAmount;

    public void loadItemDetail(boolean isRefresh, String foodId) {
        // isRefresh only selects the reported code, TYPE_LIST or TYPE_DETAIL; the request itself
        // is the same.
        subscribe2(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .getFoodDetail(foodId),
                new HttpSubscriber(getContext(), isRefresh ? TYPE_LIST : TYPE_DETAIL, this)
        );
    }

    public static final int TYPE_LIST = 1;

    public static final int TYPE_DELETE = 2;

    /** 删除食物记录 */
    public void deleteRecord(String recordId) {
        subscribeRaw(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .deleteFoodRecord(recordId),
                new HttpCompletable(getContext(), TYPE_DELETE, this)
        );
    }

    public static final int TYPE_UPDATE = 3;

    /** 更新食物记录 */
    public void updateRecord(String recordId, int date, int type, int content) {
        // The body is a map keyed "date", "type" and "content", with the int arguments autoboxed
        // to Integer values.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("type", type);
        params.put("content", content);
        subscribeRaw(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .updateFoodRecord(recordId, params),
                new HttpCompletable(getContext(), TYPE_UPDATE, this)
        );
    }

    public static final int TYPE_SUBMIT = 4;

    /** 提交食物记录 */
    public void submitRecord(String foodId, String recordId, int date, int type, int content) {
        // Builds the same map and calls the same updateFoodRecord endpoint as updateRecord; the
        // outcome is tagged TYPE_SUBMIT instead of TYPE_UPDATE.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("type", type);
        params.put("content", content);
        subscribeRaw(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .updateFoodRecord(recordId, params),
                new HttpCompletable(getContext(), TYPE_SUBMIT, this)
        );
    }
}
