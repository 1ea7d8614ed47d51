package com.pelrorex.tryfits.common.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface MainThreadSubscriber<T> {

    /**
     * The handler is delivered on the Android main thread, whatever thread posted the event. The
     * bus does not read annotations of interface methods, so an implementation repeats this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onEvent(BaseEvent<T> event);

}
