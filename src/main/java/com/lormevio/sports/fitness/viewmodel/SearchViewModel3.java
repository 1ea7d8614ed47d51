/*
 * Searches article tags by keyword, cancelling any earlier search that is still running. Each call
 * disposes the previous subscription if it is active. It then subscribes the new request through
 * IoMainFlowableTransformer and FlowableRetryTransformer and keeps its Disposable both in
 * searchDisposable and with the presenter.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.RxHelper;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainFlowableTransformer;

import io.reactivex.disposables.Disposable;

/**
 * 搜索 ViewModel
 * 发起新的搜索前会取消上一次尚未完成的请求。
 */
public class SearchViewModel3 extends BasePresenter {

    public static final int TYPE_SEARCH = 0;
    private Disposable searchDisposable = null;

    public void search(String keyword) {
        // Without this dispose, results for an older keyword could still arrive after a newer
        // search has started.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        searchDisposable = RxHelper.subscribeFlowable(
                createService(ApiService.class)
                        .getArticleTags(keyword)
                        .compose(new IoMainFlowableTransformer())
                        .compose(new FlowableRetryTransformer()),
                new HttpSubscriber(getContext(), TYPE_SEARCH, this)
        );
        addDisposable(searchDisposable);
    }
}
