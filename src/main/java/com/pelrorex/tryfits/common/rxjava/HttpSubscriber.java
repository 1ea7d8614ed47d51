/*
 * Flowable subscriber that drives a page view and an optional loading dialog around a network
 * request. On subscribe it records the start time, checks connectivity and calls onStart, which
 * shows the dialog and marks the view as loading under mLoadTag. Each item is forwarded to the
 * view as a DataEvent. Completion and error both go through onStop, which hides the dialog and
 * clears the loading flag; errors are then mapped to HttpException and passed to the overridable
 * onError(HttpException). The view is held weakly, and every call to it is skipped when none was
 * given or it has been collected.
 */
package com.pelrorex.tryfits.common.rxjava;

import android.content.Context;

import com.pelrorex.tryfits.common.dialog.LoadingDialog;
import com.pelrorex.tryfits.common.dialog.LoadingDialogProvider;
import com.pelrorex.tryfits.common.base.BaseView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Contract;
import org.reactivestreams.Subscription;

public class HttpSubscriber<T> extends BaseSubscriber<T> {
    protected int mLoadTag;
    protected WeakReference<BaseView> weakReference;
    private boolean isShowLoading;
    private boolean isCheckNetWork;
    private boolean isNetworkAvailable;

    private Context mContext;
    private LoadingDialogProvider mDialogProvider;
    private long subscribeTime;

    /**
     * The flags stay false here, so no dialog is shown and only the view is updated.
     */
    public HttpSubscriber(Context context, int loadTag, BaseView view) {
        mContext = context;
        mLoadTag = loadTag;
        weakReference = new WeakReference<BaseView>(view);
    }

    public HttpSubscriber(Context context, int loadTag) {
        mContext = context;
        mLoadTag = loadTag;
    }

    /**
     * 默认检查网络,不显示加载框
     *
     * @param context 上下文对象
     */
    public HttpSubscriber(Context context) {
        this(context, false);
    }

    /**
     * @param context         上下文对象
     * @param isShowLoading   是否显示加载框
     */
    public HttpSubscriber(Context context, boolean isShowLoading) {
        this(context, isShowLoading, true);
    }

    /**
     * @param context         上下文对象
     * @param isShowLoading   是否显示加载框
     * @param isCheckNetWork  是否检查网络
     */
    public HttpSubscriber(Context context, boolean isShowLoading, boolean isCheckNetWork) {
        mContext = context;
        this.isShowLoading = isShowLoading;
        this.isCheckNetWork = isCheckNetWork;
        // The dialog exists only when it will be shown; onStart and onStop also check it for null.
        if (this.isShowLoading) {
            mDialogProvider = new LoadingDialog(context);
        }
    }

    /**
     * 默认执行检查网络,并显示加载框
     *
     * @param context         上下文对象
     * @param loadingDialogProvider 显示加载框对象
     */
    public HttpSubscriber(Context context, int loadTag, LoadingDialogProvider loadingDialogProvider) {
        mContext = context;
        mDialogProvider = loadingDialogProvider;
        mLoadTag = loadTag;
        isCheckNetWork = true;
        // Passing a null provider turns the dialog off, while network checking stays on.
        isShowLoading = mDialogProvider != null;
    }

    public HttpSubscriber(Context context, int loadTag, LoadingDialogProvider loadingDialogProvider, BaseView view) {
        mContext = context;
        mDialogProvider = loadingDialogProvider;
        mLoadTag = loadTag;
        isCheckNetWork = true;
        isShowLoading = mDialogProvider != null;
        weakReference = new WeakReference<BaseView>(view);
    }

    @Contract(pure = true)
    private Context getContext() {
        return mContext;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        super.onSubscribe(subscription);
        subscribeTime = System.currentTimeMillis();
        // Connectivity is read once here and reused by onStart; it is not checked again for the
        // rest of the request.
        isNetworkAvailable = DensityUtils.isNetworkConnected(getContext());
        onStart();
    }

    /**
     * 界面载入事件
     */
    protected void onStart() {

        if (isCheckNetWork) {
            // The dialog is shown only with checking on and the network up, but the view's loading
            // flag is set in every case.
            if (isNetworkAvailable) {
                if (isShowLoading && mDialogProvider != null) {
                    mDialogProvider.show();
                }
            } else {
                if (isShowLoading) {
                }
            }
        }
        if(weakReference != null && weakReference.get() != null) {
            weakReference.get().setLoading(mLoadTag, true);
        }
    }

    protected void onStop() {
        if (isShowLoading && mDialogProvider != null) {
            mDialogProvider.dismiss();
        }
        if(weakReference != null && weakReference.get() != null) {
            weakReference.get().setLoading(mLoadTag, false);
        }
    }

    @Override
    public void onNext(T t) {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().onMessageEvent(new DataEvent(mLoadTag, t));
        }
    }

    @Override
    public void onComplete() {
        onStop();
    }

    /**
     * @param e 原始异常,转换为 HttpException 后交给 {@link #onError(HttpException)}
     * @see ExceptionMapper#toHttpException(Throwable)
     * @see HttpException
     */
    @Override
    public final void onError(@NonNull Throwable e) {
        // onStop runs before the mapping, so the dialog and loading flag are already cleared if
        // the mapping or the handler below throws.
        onStop();
        HttpException httpException = ExceptionMapper.toHttpException(e);
        httpException.setResponseTime(formatElapsedTime());

        // Codes 2001 and 2002 both post LogOutData first. Every code, these included, still
        // reaches onError(HttpException).
        if (httpException.getCode() == 2001) {
            EventBusHelper.post(new LogOutData());
        } else if (httpException.getCode() == 2002) {
            EventBusHelper.post(new LogOutData());
        }
        // Overload resolution picks the HttpException version, which subclasses may override. This
        // method is final, so the mapping and the logout step always run first.
        onError(httpException);
    }

    /**
     * @param httpException 网络错误封装
     * @see HttpException
     */
    public void onError(@NonNull HttpException httpException) {
        // By default the error goes to the view as an ErrorEvent under mLoadTag and is then
        // logged.
        if(weakReference != null && weakReference.get() != null) {
            weakReference.get().onPageStateEvent(ErrorEvent.of(mLoadTag, httpException));
        }
        LogUtils.e("HttpSubscriber", httpException.toString());
    }

    /**
     * 忽略静默异常
     *
     * @param httpException 网络异常封装
     * @see HttpException
     */
    private void ignoreSilentError(@NonNull HttpException httpException) {
        if (httpException.getCode() == 1000) {
            return;
        }
    }

    private String formatElapsedTime() {
        long elapsed = System.currentTimeMillis() - subscribeTime;
        // 2750 ms gives 2s by integer division; 1000 ms or less stays in milliseconds.
        if (elapsed > 1000) {
            return (elapsed / 1000) + "s";
        }

        return elapsed + "ms";
    }
}
