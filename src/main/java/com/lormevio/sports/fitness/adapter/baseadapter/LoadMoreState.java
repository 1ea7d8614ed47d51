package com.lormevio.sports.fitness.adapter.baseadapter;

/**
 * @des 加载时的状态
 */
public enum LoadMoreState {

    /**
     * Shown as a retryable row; loadMore recovers it once the network returns.
     */
    NetError, //加载网络异常
    ServiceError,//服务器异常
    Loading, //加载中
    NoMore,//加载完成
    NotShowNoMore,//不显示无更多提示
    Normal,//正常
    NoMoreShowLoading,//不显示提示，回调无更多加载
    ;
}
