/*
 * Completable observer that ties a network call to a page view. On subscribe it records the start
 * time and marks the view as loading under mLoadTag. On completion it sends the view an empty
 * DataEvent, and on failure it maps the error to an HttpException and sends an ErrorEvent. Both
 * endings then clear the loading state through onStop. The view is held weakly, and every call to
 * it is skipped when none was given or it has been collected.
 */
package com.pelrorex.tryfits.common.rxjava;

import android.content.Context;

import com.pelrorex.tryfits.common.dialog.LoadingDialogProvider;
import com.pelrorex.tryfits.common.base.BaseView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Contract;

public class HttpCompletable extends DisposableObserverBase {
    private Context mContext;
    private long subscribeTime;
    private boolean isShowLoading;
    private boolean isCheckNetWork;
    private boolean isNetworkAvailable;
    private LoadingDialogProvider mDialogProvider;

    protected int mLoadTag;
    protected WeakReference<BaseView> weakReference;

    public HttpCompletable(Context context, int loadTag, BaseView view) {
        mContext = context;
        mLoadTag = loadTag;
        if(view != null) {
            weakReference = new WeakReference<BaseView>(view);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The disposable passed in is handed to the base class, so dispose on this observer cancels
        // the upstream.
        super.onSubscribe(d);
        // The time is taken after the disposable is stored, so formatElapsedTime measures from
        // subscription to the terminal signal.
        subscribeTime = System.currentTimeMillis();
        onStart();
    }

    /**
     * 界面载入事件
     */
    protected void onStart() {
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

    protected void onNext(Void t) {
        if(weakReference != null && weakReference.get() != null) {
            weakReference.get().onMessageEvent(new DataEvent(mLoadTag, t));
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // A Completable carries no value, so the DataEvent sent to the view holds null. It is sent
        // before onStop clears the loading flag.
        onNext(null);
        onStop();
    }

    /**
     * 转换为 HttpException 后交给 {@link #onHttpError(HttpException)}
     * @see HttpException
     */
    @Override
    public final void onError(Throwable e) {

        HttpException httpException =  ExceptionMapper.toHttpException(e);
        httpException.setResponseTime(formatElapsedTime());

        // Codes 2001 and 2002 both post a LogOutData event on the bus before the view is told of
        // the error. Other codes only reach onHttpError.
        if (httpException.getCode() == 2001) {
            EventBusHelper.post(new LogOutData());
        } else if (httpException.getCode() == 2002) {
            EventBusHelper.post(new LogOutData());
        }
        onHttpError(httpException);
        onStop();
    }

    public void onHttpError(@NonNull HttpException httpException) {
        if(weakReference != null && weakReference.get() != null) {
            weakReference.get().onPageStateEvent(ErrorEvent.of(mLoadTag, httpException));
        }
        LogUtils.e("HttpCompletable", httpException.toString());
    }

    private String formatElapsedTime() {
        long elapsed = System.currentTimeMillis() - subscribeTime;
        // Values of 1000 ms or less stay in milliseconds. Larger values become whole seconds by
        // integer division, so 2750 ms gives 2s and 1000 ms gives 1000ms.
        if (elapsed > 1000) {
            return (elapsed / 1000) + "s";
        }

        return elapsed + "ms";
    }

    @Contract(pure = true)
    private Context getContext() {
        return mContext;
    }
}
