/*
 * Drives a private chat screen. It loads chat detail over HTTP, either alone for polling or zipped
 * with the product list and wallet into a GiftSendData. It also loads the wallet, sends messages,
 * stores chat detail in the local repository, and reads stored letters and the chat user back.
 * Every result is reported as a DataEvent, ErrorEvent or LoadingEvent tagged with an int code, and
 * the view tells answers apart by that code. HTTP calls use the fixed REQUEST_ codes. fetchLetters
 * tags its events with the CODE_ value that picked its query, and insertChatDetail and
 * fetchLetterUser use whatever code the caller passes.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.GiftSendData;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.SendMsgModel;
import com.lormevio.sports.fitness.data.response.TBProductItem;
import com.lormevio.sports.fitness.repository.FitnessRepository;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterDetailData;
import com.pelrorex.tryfits.common.db.entity.PrivateLetterUser;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function3;
import org.reactivestreams.Subscription;

import java.util.List;

public class PrivateLetterViewModel2 extends BasePresenter {

    public static final int REQUEST_CHAT_DETAIL = 0;
    public static final int REQUEST_MESSAGES = 1;
    public static final int REQUEST_WALLET = 2;
    public static final int REQUEST_SEND_MSG = 3;
    public static final int REQUEST_INSERT = 4;

    /**
     * These values start at 101, 201 and 301, so none of them overlaps the REQUEST_ codes 0 to 4
     * or each other. Each code therefore names one kind of result.
     */
    public static final int REQUEST_INSERT_INITIAL = 101;
    public static final int REQUEST_INSERT_POLLED = 102;
    public static final int REQUEST_INSERT_SENT = 103;

    public static final int CODE_ALL = 201;
    public static final int CODE_OLDER = 202;
    public static final int CODE_NEWER = 203;

    public static final int CODE_MY_USER = 301;
    public static final int CODE_OTHER_USER = 302;

    public void loadChatDetail(String chatId) {
        final ApiService service = createService(ApiService.class);
        Flowable<ChatDetail> flowable = service.getChatDetail(chatId);

        final ApiService service1 = createService(ApiService.class);
        final Flowable<List<TBProductItem>> flowable1 = service1.getTbProducts();

        final ApiService service2 = createService(ApiService.class);
        final Flowable<MyWallet> flowable2 = service2.getWallet(false);

        // zip waits for one item from each of the three requests and combines them. It emits only
        // as many GiftSendData as its shortest source, and an error from any one request fails the
        // whole load.
        Flowable<GiftSendData> combineFlowable = Flowable.zip(flowable, flowable1, flowable2, new Function3<ChatDetail, List<TBProductItem>, MyWallet, GiftSendData>() {
            @Override
            public GiftSendData apply(@NonNull ChatDetail chatDetail, @NonNull List<TBProductItem> tbProductItems, @NonNull MyWallet myWallet) throws Exception {
                return new GiftSendData(chatDetail, tbProductItems, myWallet);
            }
        });
        subscribe2(combineFlowable, new HttpSubscriber(getContext(), REQUEST_CHAT_DETAIL, this));
    }

    /**
     * Fetches only the chat detail and reports it under REQUEST_MESSAGES rather than
     * REQUEST_CHAT_DETAIL. This lets the view tell a poll from the initial load, which is bundled
     * with products and wallet.
     */
    public void pollChatDetail(String chatId) {
        final ApiService service = createService(ApiService.class);
        Flowable<ChatDetail> flowable = service.getChatDetail(chatId);
        subscribe2(flowable, new HttpSubscriber(getContext(), REQUEST_MESSAGES, this));
    }

    public void loadWallet() {
        final ApiService service = createService(ApiService.class);
        Flowable<MyWallet> flowable = service.getWallet(false);
        subscribe2(flowable, new HttpSubscriber(getContext(), REQUEST_WALLET, this));
    }

    /**
     * The text is wrapped in a SendMsgModel, and the reply is reported under REQUEST_SEND_MSG.
     */
    public void sendMessage(String chatId, String msg) {
        ApiService service = createService(ApiService.class);
        Flowable flowable = service.sendChatMessage(chatId, new SendMsgModel(msg));
        subscribe2(flowable, new HttpSubscriber(getContext(), REQUEST_SEND_MSG, this));
    }

    /**
     * A null detail, or one whose message list DensityUtils.isEmpty reports as empty, skips the
     * repository. It reports success at once under the caller's requestCode, with no loading
     * events.
     */
    public void insertChatDetail(final ChatDetail chatDetail, final int requestCode) {
        if (chatDetail == null) {
            onMessageEvent(new DataEvent(requestCode, "操作成功"));
            return;
        }
        if (DensityUtils.isEmpty(chatDetail.getChatMsgList())) {
            onMessageEvent(new DataEvent(requestCode, "操作成功"));
            return;
        }
        FitnessRepository.insertChatDetail(getContext(), chatDetail)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new FlowableSubscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        LogUtils.d("---onSubscribe---");
                        // Without a request a FlowableSubscriber receives nothing, so the
                        // subscriber asks for an unbounded amount up front. The loading indicator
                        // is then switched on for the caller's code.
                        s.request(Long.MAX_VALUE);
                        onNavigationEvent(new LoadingEvent(requestCode, true));
                    }

                    @Override
                    public void onNext(@NonNull String o) {
                        LogUtils.d("---onNext---");
                        showInsertResult(o);
                    }

                    private void showInsertResult(String o) {
                        // The string from the repository is ignored, and the view gets the fixed
                        // success text for each emitted item.
                        onMessageEvent(new DataEvent(requestCode, "插入成功"));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtils.d("---onError---");
                        onPageStateEvent(new ErrorEvent(requestCode, "插入失败"));
                        // Loading is switched off in both onError and onComplete, because a source
                        // ends with only one of the two.
                        onNavigationEvent(new LoadingEvent(requestCode, false));
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("---onComplete---");
                        onNavigationEvent(new LoadingEvent(requestCode, false));
                    }
                });
    }

    public void loadPrivateLetters(String myUserId, String otherUserId) {
        fetchLetters(CODE_ALL, null, myUserId, otherUserId);
    }

    public void loadNewerLetters(String newestMsgId, String myUserId, String otherUserId) {
        fetchLetters(CODE_NEWER, newestMsgId, myUserId, otherUserId);
    }

    public void loadOlderMessages(String oldestMsgId, String myUserId, String otherUserId) {
        fetchLetters(CODE_OLDER, oldestMsgId, myUserId, otherUserId);
    }

    /**
     * code selects the query and also tags every event. msgId bounds the query for CODE_NEWER and
     * CODE_OLDER and is null for CODE_ALL. Any other code leaves f null, so nothing is subscribed
     * and no event is raised.
     */
    private void fetchLetters(final int code, String msgId, String myUserId, String otherUserId) {
        Flowable f = null;
        if (code == CODE_ALL) {
            f = FitnessRepository.queryPrivateLetters(getContext(), myUserId, otherUserId);
        } else if (code == CODE_NEWER) {
            f = FitnessRepository.queryNewerLetters(getContext(), msgId, myUserId, otherUserId);
        } else if (code == CODE_OLDER) {
            f = FitnessRepository.queryOlderLetters(getContext(), msgId, myUserId, otherUserId);
        }
        if (f != null) {
            // Unlike the other queries, this uses backgroundSchedulers instead of
            // applySchedulers.
            f.compose(SchedulerUtils.backgroundSchedulers())
                    .subscribe(new FlowableSubscriber<List<PrivateLetterDetailData>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            s.request(Long.MAX_VALUE);
                            onNavigationEvent(new LoadingEvent(code, true));
                        }

                        @Override
                        public void onNext(@NonNull List<PrivateLetterDetailData> chatDetailDatas) {
                            showLetters(chatDetailDatas);
                        }

                        private void showLetters(List<PrivateLetterDetailData> chatDetailDatas) {
                            onMessageEvent(new DataEvent(code, chatDetailDatas));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            onPageStateEvent(new ErrorEvent(code, "数据加载失败!"));
                            onNavigationEvent(new LoadingEvent(code, false));
                        }

                        @Override
                        public void onComplete() {
                            onNavigationEvent(new LoadingEvent(code, false));
                        }
                    });
        }
    }

    /**
     * Reads the stored chat user for userId. The caller's code tags the loading, data and error
     * events, so lookups made with different codes can be told apart.
     */
    public void fetchLetterUser(final int code, String userId) {
        FitnessRepository.queryLetterUser(getContext(), userId)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new FlowableSubscriber<PrivateLetterUser>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                        onNavigationEvent(new LoadingEvent(code, true));
                    }

                    @Override
                    public void onNext(@NonNull PrivateLetterUser chatUserData) {
                        showUser(chatUserData);
                    }

                    private void showUser(PrivateLetterUser chatUserData) {
                        onMessageEvent(new DataEvent(code, chatUserData));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onPageStateEvent(new ErrorEvent(code, "数据加载失败"));
                        onNavigationEvent(new LoadingEvent(code, false));
                    }

                    @Override
                    public void onComplete() {
                        onNavigationEvent(new LoadingEvent(code, false));
                    }
                });

    }
}
