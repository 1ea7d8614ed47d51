/*
 * Mutable-payload event holding a tag, an index and an arbitrary data object. Constructors that
 * omit index or data leave them at 0 or null. BasePresenter.onMessageEvent pushes these onto the
 * data stream.
 */
package com.pelrorex.tryfits.common.base;

/**
 * 数据事件
 */

public class DataEvent {
    private int tag;

    private int index;

    private Object data;

    public DataEvent(int tag, int index, Object data) {
        this.tag = tag;
        this.index = index;
        this.data = data;
    }

    public DataEvent(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public DataEvent(int tag, int index) {
        this.tag = tag;
        this.index = index;
    }

    public DataEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
