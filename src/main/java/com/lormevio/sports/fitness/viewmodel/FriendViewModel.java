/*
 * Sends one request, the chosen background music, through ApiService and reports only its
 * completion to the page under REQUEST_SELECT_BGM.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

/**
 * Presenter of the background music and volume page: saves the chosen background music.
 */
public class FriendViewModel extends BasePresenter {

    public static final int REQUEST_SELECT_BGM = 1;

    /**
     * Saves the background music with this id; completes with no body under REQUEST_SELECT_BGM.
     */
    public void selectBgm(String bgmId) {
        subscribeRaw(createService(ApiService.class).selectBgm(bgmId),
                new HttpCompletable(getContext(), REQUEST_SELECT_BGM, this));
    }
}
