/*
 * loadItem subscribes an HttpSubscriber through subscribe2. Ban and unban pass an HttpCompletable
 * to subscribeRaw. clearChat subscribes to the repository's Flowable itself, on the schedulers
 * from SchedulerUtils.applySchedulers. Each of the four paths reports under its own REQUEST_ code,
 * 0 to 3.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.repository.FitnessRepository;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Presenter for a chat user's settings: loading, banning and unbanning, plus clearing the locally
 * stored chat.
 */
public class SettingsViewModel extends BasePresenter {

    public static final int REQUEST_LOAD_ITEM = 0;
    public static final int REQUEST_BAN = 1;
    public static final int REQUEST_UNBAN = 2;
    public static final int REQUEST_CLEAR_CHAT = 3;

    public void loadItem(String userId) {
        ApiService service = createService(ApiService.class);
        final Flowable flowable = service.getChatSetting(userId);
        subscribe2(flowable, new HttpSubscriber(getContext(), REQUEST_LOAD_ITEM, this));
    }

    /**
     * Bans or unbans the user; each result has its own request code.
     */
    public void banUser(String userId) {
        ApiService service = createService(ApiService.class);
        // The result reaches the view only as the REQUEST_BAN code through the HttpCompletable,
        // with no response item.
        subscribeRaw(service.banChatUser(userId), new HttpCompletable(getContext(), REQUEST_BAN, this));
    }

    public void unbanUser(String userId) {
        ApiService service = createService(ApiService.class);
        subscribeRaw(service.unbanChatUser(userId), new HttpCompletable(getContext(), REQUEST_UNBAN, this));
    }

    /**
     * Deletes through the repository rather than over HTTP, so loading, success and error events
     * are raised by hand here.
     */
    public void clearChat(String myUserId, String otherUserId) {
        Flowable<String> item = FitnessRepository.deleteChat(getContext(), myUserId, otherUserId);

        item.compose(SchedulerUtils.applySchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Loading is switched on before request is called. So even if the source
                        // emits and completes inside request, the off event still follows the on
                        // event.
                        onNavigationEvent(new LoadingEvent(REQUEST_CLEAR_CHAT, true));
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(@NonNull String o) {
                        onOperationSuccess(o);
                    }

                    private void onOperationSuccess(String o) {
                        // The string from the repository is dropped, and the view gets the fixed
                        // success text for each emitted item.
                        onMessageEvent(new DataEvent(REQUEST_CLEAR_CHAT, "操作成功"));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onPageStateEvent(new ErrorEvent(REQUEST_CLEAR_CHAT, "操作失败"));
                        // Loading is switched off on error as well as on completion, because a
                        // source ends with only one of the two.
                        onNavigationEvent(new LoadingEvent(REQUEST_CLEAR_CHAT, false));
                    }

                    @Override
                    public void onComplete() {
                        onNavigationEvent(new LoadingEvent(REQUEST_CLEAR_CHAT, false));
                    }
                });
    }
}
