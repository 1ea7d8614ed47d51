/*
 * Turns the home diet summary, given as JSON or as a parsed HomeDietModelResponse, into a flat
 * list of DietItem rows. It also loads and deletes diet records over the network. buildMealList
 * writes display flags onto the meal and record objects it receives and wraps those same objects,
 * so the rows share them with the response. Network results are handed to the subscriber with the
 * TYPE_ codes declared here.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.data.enums.MealTimeType;
import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.data.response.MealBean;
import com.lormevio.sports.fitness.data.response.RecordsBean;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 饮食展示 ViewModel
 * 解析首页饮食汇总（早/中/晚餐）为 DietItem 列表，按日期加载饮食记录。
 */
public class DietViewModel2 extends BasePresenter {

    public static final int TYPE_HOME = 0;

    public String pendingDeleteRecordId = "";

    /**
     * Gson maps the JSON onto HomeDietModelResponse; if Gson yields null, buildMealList passes
     * that on as null.
     */
    public List<DietItem> parseHomeDiet(String json) {
        Gson gson = new Gson();
        HomeDietModelResponse data = gson.fromJson(json, HomeDietModelResponse.class);

        return buildMealList(data);
    }

    public static final int TYPE_DAY = 1;

    public static final int TYPE_RECORD = 2;

    /** 构建饮食条目列表 */
    public List<DietItem> buildMealList(HomeDietModelResponse dietModel) {

        if (dietModel == null) {
            return null;
        }

        // Expects all three meals to be non-null. The layout always runs breakfast, lunch, dinner,
        // each as a header row followed by its record rows or a single TYPE_EMPTY row. For
        // example, two breakfast records, no lunch records and one dinner record give header,
        // record, record, header, empty, header, record: seven rows.
        MealBean breakfast = dietModel.getBreakfast();
        MealBean dinner = dietModel.getDinner();
        MealBean lunch = dietModel.getLunch();

        List<DietItem> mealBeanList = new ArrayList<DietItem>();
        DietItem dietItem = null;

        breakfast.setLocalType(MealTimeType.breakfast.getValue());
        dietItem = new DietItem(breakfast, DietItem.TYPE_MEAL_HEADER);

        mealBeanList.add(dietItem);

        // Within a meal the first record gets the up flag and the last gets the down flag. With
        // three records the flags are up only, neither, then down only, and a single record gets
        // both. Both flags are rewritten on every pass, so rebuilding from the same objects leaves
        // no stale values.
        if (breakfast.getRecords() != null && breakfast.getRecords().size() > 0) {
            for (int i = 0; i < breakfast.getRecords().size(); i++) {
                RecordsBean recordsBean = breakfast.getRecords().get(i);
                // 列表第一个
                if (i == 0) {
                    recordsBean.setLocalUpStatus(true);
                } else {
                    recordsBean.setLocalUpStatus(false);
                }
                if (i == breakfast.getRecords().size() - 1) {
                    recordsBean.setLocalDownStatus(true);
                } else {
                    recordsBean.setLocalDownStatus(false);
                }
                mealBeanList.add(new DietItem(recordsBean, DietItem.TYPE_RECORD));

            }
        } else {
            mealBeanList.add(new DietItem(null, DietItem.TYPE_EMPTY));
        }

        lunch.setLocalType(MealTimeType.lunch.getValue());

        mealBeanList.add(new DietItem(lunch, DietItem.TYPE_MEAL_HEADER));

        if (lunch.getRecords() != null && lunch.getRecords().size() > 0) {
            for (int i = 0; i < lunch.getRecords().size(); i++) {
                RecordsBean recordsBean = lunch.getRecords().get(i);
                // 列表第一个
                if (i == 0) {
                    recordsBean.setLocalUpStatus(true);
                } else {
                    recordsBean.setLocalUpStatus(false);
                }
                if (i == lunch.getRecords().size() - 1) {
                    recordsBean.setLocalDownStatus(true);
                } else {
                    recordsBean.setLocalDownStatus(false);
                }
                mealBeanList.add(new DietItem(recordsBean, DietItem.TYPE_RECORD));

            }
        } else {
            mealBeanList.add(new DietItem(null, DietItem.TYPE_EMPTY));
        }

        // The dinner header row is added before its local type is set; since the row holds the
        // same MealBean object, the type still shows on that row.
        mealBeanList.add(new DietItem(dinner, DietItem.TYPE_MEAL_HEADER));
        dinner.setLocalType(MealTimeType.dinner.getValue());

        if (dinner.getRecords() != null && dinner.getRecords().size() > 0) {
            for (int i = 0; i < dinner.getRecords().size(); i++) {
                RecordsBean recordsBean = dinner.getRecords().get(i);
                // 列表第一个
                if (i == 0) {
                    recordsBean.setLocalUpStatus(true);
                } else {
                    recordsBean.setLocalUpStatus(false);
                }
                if (i == dinner.getRecords().size() - 1) {
                    recordsBean.setLocalDownStatus(true);
                } else {
                    recordsBean.setLocalDownStatus(false);
                }
                mealBeanList.add(new DietItem(recordsBean, DietItem.TYPE_RECORD));

            }
        } else {
            mealBeanList.add(new DietItem(null, DietItem.TYPE_EMPTY));
        }

        return mealBeanList;

    }

    /** 按日期加载饮食 */
    public void loadDietByDay(boolean isCurrentDay, int day) {
        // isCurrentDay selects TYPE_DAY, otherwise the result is tagged TYPE_HOME; the request
        // itself is the same either way.
        subscribe2(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .getDayDietRecord(day),
                new HttpSubscriber(getContext(), isCurrentDay ? TYPE_DAY : TYPE_HOME, this)
        );
    }

    /**
     * Row holder that pairs a payload with a view type. The payload is a MealBean for headers, a
     * RecordsBean for records and null for empty rows, and the rows are stored as raw DietItem.
     * viewType stays 0, which equals TYPE_RECORD, when the one-argument constructor is used.
     */
    public static class DietItem<T> {

        public void setData(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public static final int TYPE_RECORD = 0;

        public static final int TYPE_MEAL_HEADER = 1;

        public static final int TYPE_EMPTY = 2;

        public T data = null;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int viewType = 0;

        public DietItem(T data) {
            this.data = data;
        }

        public DietItem(T data, int itemViewType) {
            this.data = data;
            this.viewType = itemViewType;
        }
    }

    /** 删除饮食记录 */
    public void deleteDietRecord(String recordId) {
        // The 50 ms delay holds back the deletion result before it reaches the HttpCompletable,
        // which is tagged TYPE_RECORD.
        subscribeRaw(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .deleteFoodRecord(recordId)
                .delay(50L, TimeUnit.MILLISECONDS),
                new HttpCompletable(getContext(), TYPE_RECORD, this)
        );
    }
}
