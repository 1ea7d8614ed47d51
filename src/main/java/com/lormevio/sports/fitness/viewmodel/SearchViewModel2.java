/*
 * Starts one paged teammate search. It picks a request code from the kind of load, asks the API
 * for PAGE_SIZE users after the given id, and passes the stream to the base presenter's list
 * subscription together with that code.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the teammate matching list: pages of 20 users, load-more goes on from the id of the
 * last user shown.
 */
public class SearchViewModel2 extends BasePresenter {

    public static final int REQUEST_FIRST = 0;
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_MORE = 2;

    public static final int PAGE_SIZE = 20;

    /**
     * isFirst marks the first load; otherwise an empty id refreshes the first page and a non-empty
     * id loads the page after that user.
     */
    public void search(boolean isFirst, String mid) {
        // isFirst wins over the id. search(false, "") gives REQUEST_REFRESH (1) and search(false,
        // "42") gives REQUEST_MORE (2), while search(true, "42") reports REQUEST_FIRST (0) but
        // still sends "42".
        int requestCode = isFirst ? REQUEST_FIRST : (TextUtils.isEmpty(mid) ? REQUEST_REFRESH : REQUEST_MORE);
        // An empty id is sent as null, not as "", and the last argument is always null here.
        subscribeList(createService(ApiService.class).getTeamUsers(PAGE_SIZE,
                TextUtils.isEmpty(mid) ? null : mid, null),
                new HttpSubscriber(getContext(), requestCode, this));
    }
}
