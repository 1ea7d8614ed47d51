/*
 * Requests the new-achievements list once and reports it under REQUEST_ACHIEVEMENTS.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the new-gains page: loads the achievement list with the unread marks.
 */
public class UnreadCountViewModel extends BasePresenter {

    /**
     * The only code this presenter uses. It starts at 1, not 0.
     */
    public static final int REQUEST_ACHIEVEMENTS = 1;

    public void loadNewAchievements() {
        subscribeList(createService(ApiService.class).getNewAchievements(),
                new HttpSubscriber(getContext(), REQUEST_ACHIEVEMENTS, this));
    }
}
