/*
 * Sends two requests through ApiService. The music list is reported with its data under
 * REQUEST_MUSIC_LIST. The default choice is reported only as completed, under REQUEST_SET_DEFAULT.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the background music list: loads the music list and saves the default one.
 */
public class MessageListViewModel extends BasePresenter {

    public static final int REQUEST_SET_DEFAULT = 1;
    public static final int REQUEST_MUSIC_LIST = 2;

    public void requestMusicList() {
        subscribeList(createService(ApiService.class).getBgmMusic(),
                new HttpSubscriber(getContext(), REQUEST_MUSIC_LIST, this));
    }

    /**
     * Completes with no body under REQUEST_SET_DEFAULT.
     */
    public void setDefaultBgm(String bgmId) {
        // Uses the same selectBgm call as FriendViewModel.selectBgm; only the request code
        // differs.
        subscribeRaw(createService(ApiService.class).selectBgm(bgmId),
                new HttpCompletable(getContext(), REQUEST_SET_DEFAULT, this));
    }
}
