/*
 * Gives request-handling classes three event channels, for state, errors and progress. Each
 * channel is a BehaviorProcessor that replays its latest event to a new subscriber, and a
 * CompositeDisposable tracks the classes' subscriptions. Subclasses push events through the
 * protected post methods, while observers read them through the observe methods, which hide the
 * processors so callers cannot emit into them. applyRequestTransform turns loading on when a
 * request stream is subscribed. handleResponse maps server codes to error events, together with
 * side effects such as token refresh, logout or cache clearing. The nested event classes are plain
 * mutable holders.
 */
package com.pelrorex.tryfits.common.request;

import android.content.Context;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.TokenRefresher;
import com.pelrorex.tryfits.common.net.exception.ServiceException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class RequestController {

    private final BehaviorProcessor<StateEvent> stateSubject = BehaviorProcessor.create();

    private final BehaviorProcessor<ErrorEvent> errorSubject = BehaviorProcessor.create();

    private final BehaviorProcessor<ProgressEvent> progressSubject = BehaviorProcessor.create();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public <T> FlowableTransformer<T, T> applyRequestTransform(final int type){
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // Fires when the stream is subscribed, before any response arrives, with the
                // request type as tag and loading set to true.
                return upstream.doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postProgressEvent(new ProgressEvent(type, true));
                    }
                }).compose(SchedulerUtils.<T>applySchedulers());
            }
        };
    }

    protected void handleError(Throwable t) {
        // An error other than ServiceException keeps type 0 and code -1 with no message, while a
        // ServiceException supplies its own code and message. The throwable is attached in both
        // cases.
        ErrorEvent errorEvent = new ErrorEvent(-1);
        if(t instanceof ServiceException) {
            errorEvent = new ErrorEvent(((ServiceException) t).getErrorCode(), t.getMessage());
        }
        errorEvent.cause = t;
        postError(errorEvent);
    }

    protected void postError(ErrorEvent errorEvent){
        errorSubject.onNext(errorEvent);
    }

    protected void postState(StateEvent stateEvent){
        stateSubject.onNext(stateEvent);
    }

    protected void postStatusCode(int status){
        stateSubject.onNext(new StateEvent(status));
    }

    protected void postDefaultState(){
        stateSubject.onNext(new StateEvent());
    }

    protected void postProgress(Boolean loading){
        progressSubject.onNext(new ProgressEvent(loading));
    }

    protected void postProgressEvent(ProgressEvent progressEvent){
        progressSubject.onNext(progressEvent);
    }

    protected void addDisposable(Disposable disposable){
        disposables.add(disposable);
    }

    public void disposeAll() {
        // Disposing cancels every tracked subscription and leaves the composite disposed for good.
        // Any later addDisposable then disposes the new item at once instead of tracking it.
        if(!disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables.clear();
    }

    public final Flowable<ErrorEvent> observeErrors() {
        // Only the first error in each 100 ms window passes: errors at 0, 40 and 120 ms deliver
        // the first and the third. hide stops subscribers from casting the stream back to the
        // processor.
        return errorSubject.throttleFirst(100L, TimeUnit.MILLISECONDS).hide();
    }

    public final Flowable<ProgressEvent> observeProgress() {
        return progressSubject.hide();
    }

    public final Flowable<StateEvent> observeStates() {
        return stateSubject.hide();
    }

    public void disposeSubscription(Disposable subscription) {
        // Accepts null or already disposed subscriptions; only a live one is disposed.
        if (!(subscription == null || subscription.isDisposed())) {
            subscription.dispose();
        }
    }

    /**
     * Returns false only for code 10000, which tells the caller to treat the response as success.
     * Every other code, and a null response, posts an ErrorEvent tagged with type and returns
     * true.
     */
    public boolean handleResponse(int type, AbsResponse absResponse, Context context) {
        if (absResponse == null) {
            // A null response is reported as a service error with code -1.
            postError(new ErrorEvent(type, -1, context.getString(R.string.service_error_msg)));
            return true;
        }
        switch (absResponse.code) {
            // The refresh is started and the error is still posted with the server message, so the
            // current request is reported as failed.
            case 2001:
                // token needs refreshing
                TokenRefresher.getInstance(context).refreshTokenIfExpired();
                // Concatenating with an empty string turns a null msg into the text "null" rather
                // than a null payload; the other server-message branches do the same.
                postError(new ErrorEvent(type, absResponse.code, "" + absResponse.msg));
                return true;
            case -2:
                // Codes -2 and -1 use localized network and service messages instead of the server
                // text.
                postError(new ErrorEvent(type, absResponse.code, context.getString(R.string.net_error_msg)));
                return true;
            case -1:
                postError(new ErrorEvent(type, absResponse.code, context.getString(R.string.service_error_msg)));
                return true;
            case 2002:
                // user has to be logged out
                EventBusHelper.post(new LogOutData());
                // The logout event goes out on the event bus in addition to this error event.
                postError(new ErrorEvent(type, absResponse.code, "" + absResponse.msg));
                return true;
            case 10000:
                return false;
            case 2032:
                // drop cached data before reporting the error
                UpdateInfoCache.clear(context);
                // getExternalCacheDir returns null when external storage is unavailable, so its
                // result is checked before its path is handed to FileUtils.deleteFile.
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    FileUtils.deleteFile(externalCacheDir.getAbsolutePath(), true);
                }
                postError(new ErrorEvent(type, absResponse.code, "" + absResponse.msg));
                return true;
            default:
                postError(new ErrorEvent(type, absResponse.code, "" + absResponse.msg));
                return true;
        }
    }

    /**
     * Mutable holder whose type and code default to 0 and payload to null when a constructor omits
     * them.
     */
    public static class StateEvent {
        public int type = 0;
        public int code = 0;
        public Object payload;
        public StateEvent(){}

        public StateEvent(int type){
            this.type = type;
        }

        public StateEvent(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public StateEvent(int type, int code) {
            this.type = type;
            this.code = code;
        }

        public StateEvent(int type, int code, Object payload) {
            this.type = type;
            this.code = code;
            this.payload = payload;
        }
    }

    /**
     * Constructors overlap on int arguments: one int sets code, two ints set type and then code,
     * and an int with a String resolves to the (int, Object) form, which sets type and payload.
     */
    public static class ErrorEvent {
        public int type = 0;
        public int code = 0;
        public Object payload;
        public Throwable cause;
        public ErrorEvent(int code){
            this.code = code;
        }

        public ErrorEvent(Throwable cause){
            this.cause = cause;
        }

        public ErrorEvent(int code, Throwable t){
            this.code = code;
            this.cause = t;
        }

        public ErrorEvent(int type, int code) {
            this.type = type;
            this.code = code;
        }

        public ErrorEvent(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public ErrorEvent(int type, int code, Object payload) {
            this.type = type;
            this.code = code;
            this.payload = payload;
        }
    }

    /**
     * index stays 0 unless the (tag, loading, index) constructor is used; postProgress sends only
     * loading, with tag 0.
     */
    public static class ProgressEvent {
        public int tag = 0;
        public int index;
        public boolean loading = false;
        public Object payload;

        public ProgressEvent(boolean loading){
            this.loading = loading;
        }
        public ProgressEvent(int tag, boolean loading, Object payload){
            this.tag = tag;
            this.loading = loading;
            this.payload = payload;
        }

        public ProgressEvent(int tag, boolean loading){
            this.tag = tag;
            this.loading = loading;
        }

        public ProgressEvent(int tag, boolean loading, int index){
            this.tag = tag;
            this.loading = loading;
            this.index = index;
        }
    }

    /**
     * Empty lifecycle hooks that a subclass may override.
     */
    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}
}
