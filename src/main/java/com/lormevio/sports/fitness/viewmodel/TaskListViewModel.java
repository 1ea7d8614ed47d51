/*
 * Requests the achievement list and hands the result to an HttpSubscriber tagged REQUEST_TASKS,
 * with this presenter as its target.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class TaskListViewModel extends BasePresenter {
    public static final int REQUEST_TASKS = 0;

    /**
     * 加载任务列表
     */
    public void loadItems() {
        subscribeList(createService(ApiService.class).getAchievements(),
                new HttpSubscriber(getContext(), REQUEST_TASKS, this));
    }
}
