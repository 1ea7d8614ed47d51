package com.lormevio.sports.fitness.adapter.baseadapter;

/**
 * @des 加载更多监听器
 */
public interface LoadMoreListener {
    /**
     * Fired once per page, 150 ms after the load row binds.
     */
    void onLoadMore(); //开始加载更多
    void onRetry();//失败重试
    void onNoMoreLoad();//无更多加载
}
