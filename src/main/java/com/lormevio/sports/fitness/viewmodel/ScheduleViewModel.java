/*
 * Loads the schedule and, before it reaches the subscriber, labels its plans with running day
 * numbers such as "Day 1" and "Day 2". The map changes the fetched bean in place and returns that
 * same object, and the result is reported under REQUEST_SCHEDULE.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class ScheduleViewModel extends BasePresenter {

    public static final int REQUEST_SCHEDULE=0;

    public void loadSchedule(){
        ApiService apiService = createService(ApiService.class);
        Flowable<ScheduleBean> flowable = apiService.getSchedule()
                .map(new Function<ScheduleBean, ScheduleBean>() {
                    @Override
                    public ScheduleBean apply(ScheduleBean bean) throws Exception {
                        List<ScheduleStageBean> stageList = bean.getStages();
                        // A null or empty stage list, and likewise any null or empty plan list,
                        // leaves those entries untouched.
                        if (stageList != null && !stageList.isEmpty()) {
                            //状态含标志位8的阶段不参与天数编号
                            int day = 1;
                            for (ScheduleStageBean stageBean : stageList) {
                                if ((stageBean.getStageStatus() & 8) != 8) {
                                    List<PlanInfoBean> planList = stageBean.getPlans();
                                    if (planList != null && !planList.isEmpty()) {
                                        for (PlanInfoBean planBean : planList) {
                                            planBean.setDayDesc("Day " + day);
                                            day++;
                                        }
                                    }
                                }
                            }
                        }
                        return bean;
                    }
                });
        HttpSubscriber subscriber = new HttpSubscriber(getContext(), REQUEST_SCHEDULE, this);
        subscribeList(flowable, subscriber);
    }
}
