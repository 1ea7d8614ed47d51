/*
 * Mutable event for the loading stream, holding a tag, a loading flag and an optional payload. The
 * (tag, payload) constructor leaves loading false. BasePresenter sends these from setLoading, and
 * from onUserVisible with tag 0.
 */
package com.pelrorex.tryfits.common.base;

/**
 * 加载状态事件
 */

public class LoadingEvent {

    /**
     * 事件tag
     */
    private int tag;

    /**
     * loading = true打开加载，反之关闭
     */
    private boolean loading = false;

    /**
     * Arbitrary extra data; null unless set through a constructor or setPayload.
     */
    private Object payload;

    public LoadingEvent(int tag, Object payload) {
        this.tag = tag;
        this.payload = payload;
    }

    public LoadingEvent(int tag, boolean loading) {
        this.tag = tag;
        this.loading = loading;
    }

    public LoadingEvent(int tag, boolean loading, Object payload) {
        this.tag = tag;
        this.loading = loading;
        this.payload = payload;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
