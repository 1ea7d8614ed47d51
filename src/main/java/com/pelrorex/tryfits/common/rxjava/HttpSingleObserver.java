/*
 * Observer base for network requests that shows a loading dialog while the request runs and
 * reports failures as HttpException to the abstract onHttpError. On subscribe it records the start
 * time and checks connectivity. The disposable is handed to the base, which then calls onStart,
 * only when the network is up or checking is off. Completion and error both call onTerminate,
 * which dismisses the dialog.
 */
package com.pelrorex.tryfits.common.rxjava;

import android.content.Context;

import com.pelrorex.tryfits.common.dialog.LoadingDialog;
import com.pelrorex.tryfits.common.dialog.LoadingDialogProvider;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class HttpSingleObserver<T> extends DisposableSingleObserver<T> {
    private Context mContext;
    private long subscribeTime;
    private boolean isShowLoading;
    private boolean isCheckNetWork;
    private boolean isNetworkAvailable;
    private LoadingDialogProvider mDialogProvider;

    /**
     * 默认执行检查网络,并显示加载框
     *
     * @param context 上下文对象
     */
    public HttpSingleObserver(Context context) {
        this(context, true);
    }

    /**
     * @param context         上下文对象
     * @param isShowLoading   是否显示加载框
     */
    public HttpSingleObserver(Context context, boolean isShowLoading) {
        this(context, isShowLoading, true);
    }

    /**
     * @param context         上下文对象
     * @param isShowLoading   是否显示加载框
     * @param isCheckNetWork  是否检查网络
     */
    public HttpSingleObserver(Context context, boolean isShowLoading, boolean isCheckNetWork) {
        mContext = context;
        this.isShowLoading = isShowLoading;
        this.isCheckNetWork = isCheckNetWork;
        // The dialog is built for every instance, even when isShowLoading is false, so the flag
        // checks in onStart and onTerminate decide whether it is used.
        mDialogProvider = new LoadingDialog(context);
    }


    private Context getContext() {
        return mContext;
    }

    @Override
    public void onSubscribe(Disposable d) {
        subscribeTime = System.currentTimeMillis();
        isNetworkAvailable = DensityUtils.isNetworkConnected(getContext());
        if (isCheckNetWork && !isNetworkAvailable) {
            // In this branch the base onSubscribe is not called, so no disposable is stored, and
            // onStart sees isNetworkAvailable as false and shows nothing.
            onStart();
        } else {
            super.onSubscribe(d);
        }
    }

    @Override
    protected void onStart() {
        // The dialog appears only when checking is on, the network is up and isShowLoading is set.
        // With checking off nothing is shown.
        if (isCheckNetWork) {

            if (isNetworkAvailable) {
                if (isShowLoading && mDialogProvider != null) {
                    mDialogProvider.show();
                }
            } else {
                if (isShowLoading) {
                }
            }
        }
    }

    @Override
    protected void onTerminate() {
        if (isShowLoading && mDialogProvider != null) {
            mDialogProvider.dismiss();
        }
    }

    @Override
    public void onComplete() {
        onTerminate();
    }

    /**
     * 转换为 HttpException 后交给 {@link #onHttpError(HttpException)},错误码 2001 不回调
     *
     * @see HttpException
     */
    @Override
    public final void onError(@NonNull Throwable e) {
        onTerminate();

        HttpException httpException;
        // An HttpException is reused as is, keeping its code, instead of being mapped again.
        if (e instanceof HttpException) {
            httpException = (HttpException) e;
        } else {
            httpException =  ExceptionMapper.toHttpException(e);
        }
        httpException.setResponseTime(formatElapsedTime());

        // Code 2001 is dropped silently: the response time is still set, but onHttpError is not
        // called.
        if (httpException.getCode() != 2001) {
            onHttpError(httpException);
            ignoreSilentError(httpException);
        }

    }

    public abstract void onHttpError(@NonNull HttpException httpException);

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
        if (elapsed > 1000) {
            return (elapsed / 1000) + "s";
        }

        return elapsed + "ms";
    }
}
