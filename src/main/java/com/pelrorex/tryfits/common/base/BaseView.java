package com.pelrorex.tryfits.common.base;

/**
 * View callbacks for error, data and loading events, each routed by an int tag.
 */
public interface BaseView {

    /**
     *  分发错误事件
     *
     * @param event 错误事件
     */
    void onPageStateEvent(ErrorEvent event);

    /**
     *  通用对外透传数据
     *
     * @param event 事件数据包裹体
     */
    void onMessageEvent(DataEvent event);

    /**
     *  设置加载状态
     *
     * @param tag 加载tag
     * @param loading  true 开始加载, false 结束加载
     */
    void setLoading(int tag, boolean loading);


}
