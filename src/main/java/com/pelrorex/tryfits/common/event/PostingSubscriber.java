package com.pelrorex.tryfits.common.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface PostingSubscriber<T> {

    /**
     * The handler runs on whichever thread posted the event, with no thread switch. The bus does
     * not read annotations of interface methods, so an implementation repeats this one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    void onEvent(BaseEvent<T> event);

}
