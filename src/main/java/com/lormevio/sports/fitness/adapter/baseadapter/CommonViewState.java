package com.lormevio.sports.fitness.adapter.baseadapter;

/**
 * @des 通用页面状态
 */
public enum CommonViewState {

    /**
     * Loading is the initial state of the shared adapter.
     */
    Empty,//空
    Loading,

    NetError,//网络异常

    ServiceError,//服务器异常

    Normal,//普通

    ;
}
