/*
 * LoadMoreListener whose three callbacks do nothing, for adapters that need a listener without any
 * reaction.
 */
package com.lormevio.sports.fitness.adapter.baseadapter;

/**
 * @des 默认加载更多的实现类，无内容填充
 */
public class EmptyLoadMoreListener implements LoadMoreListener {
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onNoMoreLoad() {

    }
}
