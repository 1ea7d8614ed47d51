/*
 * Base presenter that keeps RxJava subscriptions in one lazily created CompositeDisposable and
 * republishes loading, error and data events through three lazily created BehaviorProcessors.
 * Requests enter through the subscribe helpers: each composes a transformer chain and subscribes
 * through RxHelper. All of them except subscribeForResult and subscribeForData also track the
 * Disposable, so clear() can cancel it. Subscribers and subclasses push results through the
 * BaseView methods and postError, and views read them through the get...Flowable methods.
 */
package com.pelrorex.tryfits.common.base;

import android.content.Context;

import com.pelrorex.tryfits.common.dialog.LoadingDialogProvider;
import com.pelrorex.tryfits.common.host.ViewHost;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.RxHelper;
import com.pelrorex.tryfits.common.rxjava.transform.FlowableRetryTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.HttpTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainCompletableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainFlowableTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.MainFlowableTransformer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;

import java.util.concurrent.TimeUnit;

/**
 * 基础Presenter封装
 */

public class BasePresenter implements BaseView {
    private Context context;

    private ViewHost host;

    private LoadingDialogProvider loadingDialog;

    /**
     * Null until the first getDisposables call, and set back to null by clearDisposables, so a
     * fresh container is made on next use.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = null;
    /**
     * Created on first use and never completed; clear() does not touch these, so event streams
     * outlive cancelled requests.
     */
    private BehaviorProcessor<DataEvent> dataSubject;
    private BehaviorProcessor<ErrorEvent> errorSubject;
    private BehaviorProcessor<LoadingEvent> loadingSubject;


    /**
     * @return 获取当前上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置请求操作和界面的上下文
     *
     * @param context 上下文变量
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置请求时显示的加载框
     *
     * @param loadingDialog 加载框
     */
    public void setLoadingDialog(LoadingDialogProvider loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    protected ViewHost getHost() {
        return host;
    }

    public void setHost(ViewHost host) {
        this.host = host;
    }

    /**
     * 返回请求管理对象
     *
     * @return 请求管理对象
     */
    private io.reactivex.disposables.CompositeDisposable getDisposables() {
        // Also runs after clearDisposables has reset the field, giving a new, undisposed
        // container.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }

        return compositeDisposable;
    }

    /**
     * A BehaviorProcessor replays its latest item, so a view that subscribes after an event was
     * posted still receives the most recent one.
     */
    private BehaviorProcessor<DataEvent> getDataSubject() {
        if (dataSubject == null) {
            dataSubject = BehaviorProcessor.create();
        }

        return dataSubject;
    }

    private BehaviorProcessor<ErrorEvent> getErrorSubject() {
        if (errorSubject == null) {
            errorSubject = BehaviorProcessor.create();
        }

        return errorSubject;
    }

    private BehaviorProcessor<LoadingEvent> getLoadingSubject() {
        if (loadingSubject == null) {
            loadingSubject = BehaviorProcessor.create();
        }

        return loadingSubject;
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        getDisposables().add(disposable);
    }

    /**
     * 创建API服务
     *
     * @return service为null时返回null
     */
    public <T> T createService(Class<T> service) {
        // A null class short-circuits to null without touching the HttpManager singleton;
        // getService below follows the same rule.
        T target = null;
        if (service != null) {
            target = HttpManager.getInstance().createService(service);
        }
        return target;
    }

    public <T> T getService(Class<T> service) {
        T target = null;
        if (service != null) {
            target = HttpManager.getInstance().getService(service);
        }
        return target;
    }

    /**
     * 订阅请求并加入请求管理
     *
     * @param <T>        类型参数
     * @param flowable   请求
     * @param subscriber 订阅者
     */
    public <T> void subscribe2(Flowable<T> flowable, HttpSubscriber subscriber) {
        // Uses the same transformer chain as subscribeForData, but the Disposable is tracked so
        // clear() cancels the request.
        io.reactivex.disposables.Disposable disposable = RxHelper.subscribeFlowable(flowable
                .compose(new IoMainFlowableTransformer())
                .compose(new FlowableRetryTransformer()), subscriber);
        addDisposable(disposable);
    }

    /**
     * 订阅请求并加入请求管理
     *
     * @param <T>        类型参数
     * @param flowable   请求
     * @param subscriber 订阅者
     */
    private <T> void subscribeAndTrack(Flowable<T> flowable, HttpSubscriber subscriber) {
        // Same chain as subscribeForResult, but tracked like subscribe2.
        io.reactivex.disposables.Disposable disposable = RxHelper.subscribeFlowable(flowable
                .compose(new MainFlowableTransformer())
                .compose(new FlowableRetryTransformer()), subscriber);
        addDisposable(disposable);
    }

    /**
     * 订阅请求并加入请求管理
     *
     * @param <T>        类型参数
     * @param flowable   请求
     * @param subscriber 订阅者
     */
    public <T> void subscribeList(Flowable<T> flowable, HttpSubscriber subscriber) {
        // Differs from subscribe2 only in using IoFlowableTransformer as the first transformer.
        io.reactivex.disposables.Disposable disposable = RxHelper.subscribeFlowable(flowable
                .compose(new IoFlowableTransformer())
                .compose(new FlowableRetryTransformer()), subscriber);
        addDisposable(disposable);
    }

    /**
     * 订阅无返回数据的请求并加入请求管理
     *
     * @param subscriber  订阅者
     */
    public void subscribeRaw(Completable completable, HttpCompletable subscriber) {
        // The Completable path composes HttpTransformer after the scheduling transformer, instead
        // of the retry transformer used for Flowables.
        io.reactivex.disposables.Disposable disposable = RxHelper.subscribeCompletable(completable
                .compose(new IoMainCompletableTransformer())
                .compose(new HttpTransformer()), subscriber);
        addDisposable(disposable);
    }

    public void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        // CompositeDisposable.remove also disposes the item it removes, so this cancels the
        // request rather than just untracking it.
        getDisposables().remove(disposable);
    }

    public void createViewModel() {

    }

    public void onReady() {

    }

    protected void onUserVisible(boolean isVisibleToUser) {
        // Visibility travels on the loading stream as tag 0, with the loading flag carrying the
        // visibility value; observers must tell it apart from request tags.
        onNavigationEvent(new LoadingEvent(0, isVisibleToUser));
    }

    @Override
    public void setLoading(int tag, boolean loading) {
        // Shares the loading stream with onUserVisible, so the tag is the only way to tell these
        // events apart.
        onNavigationEvent(new LoadingEvent(tag, loading));
    }

    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        getLoadingSubject().onNext(loadingEvent);
    }

    @Override
    public void onPageStateEvent(ErrorEvent event) {
        // Throttling is applied on the read side in getErrorFlowable, not here.
        getErrorSubject().onNext(event);
    }

    protected void postError(int tag, Throwable e) {
        // Uses the ErrorEvent(type, cause) constructor, so the tag becomes the event type and the
        // code stays 0.
        onPageStateEvent(new ErrorEvent(tag, e));
    }

    @Override
    public void onMessageEvent(DataEvent event) {
        getDataSubject().onNext(event);
    }

    public void clear() {
        clearDisposables();
    }

    public void clearDisposables() {
        // getDisposables creates a container if none exists, so calling this twice in a row does
        // no harm.
        io.reactivex.disposables.CompositeDisposable compositeDisposable = getDisposables();
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        compositeDisposable.clear();
        // A disposed CompositeDisposable immediately disposes anything added later, so without
        // this reset every later subscription would be cancelled at once.
        this.compositeDisposable = null;
    }

    public final Flowable<ErrorEvent> getErrorFlowable() {
        // throttleFirst passes the first error and drops any others within the next 200 ms: errors
        // at 0, 150 and 250 ms deliver the ones at 0 and 250. Each call builds a new chain, so
        // each caller gets its own throttle window; hide stops callers from casting back to the
        // processor.
        return getErrorSubject()
                .toSerialized()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .hide();
    }


    public final Flowable<LoadingEvent> getLoadingFlowable() {
        return getLoadingSubject()
                .toSerialized()
                .hide();
    }

    public final Flowable<DataEvent> getDataFlowable() {
        return getDataSubject()
                .toSerialized()
                .hide();
    }

    /**
     * 订阅请求，不加入请求管理
     *
     * @param subscriber 订阅者
     * @param <T>        类型参数
     * @return 订阅对象
     */
    public <T> io.reactivex.disposables.Disposable subscribeForResult(Flowable<T> flowable, HttpSubscriber subscriber) {
        // Not tracked; the caller owns the returned Disposable and must dispose it, because
        // clear() will not.
        return RxHelper.subscribeFlowable(flowable
                .compose(new MainFlowableTransformer())
                .compose(new FlowableRetryTransformer()), subscriber);
    }

    public <T> io.reactivex.disposables.Disposable subscribeForData(Flowable<T> flowable, HttpSubscriber subscriber) {
        return RxHelper.subscribeFlowable(flowable
                .compose(new IoMainFlowableTransformer())
                .compose(new FlowableRetryTransformer()), subscriber);
    }


}
