/*
 * Loads the gift-sending data and the wallet balance, and sends a gift, each through an
 * HttpSubscriber tagged with one of this class's request codes. It also stores a chat detail
 * locally and reports loading, success and failure events under a code the caller gives.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.repository.FitnessRepository;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.SendGiftInitData;
import com.lormevio.sports.fitness.data.response.SendTBGiftModel;
import com.lormevio.sports.fitness.data.response.TBProductItem;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import java.util.List;

public class ChatViewModel extends BasePresenter {
    public static final int REQUEST_WALLET = 0, REQUEST_BALANCE = 1,REQUEST_GIFT=2,REQUEST_INSERT=3;

    /*加载商品和钱包*/
    public void loadWalletData(String userId) {
        // zip emits one SendGiftInitData only after both the product list and the wallet have
        // arrived, and the whole call fails if either request fails.
        subscribe2(io.reactivex.Flowable.zip(createService(ApiService.class).getTbProducts(),
                createService(ApiService.class).getWallet(false),
                new io.reactivex.functions.BiFunction<List<TBProductItem>, MyWallet, SendGiftInitData>() {
                    @Override
                    public SendGiftInitData apply(List<TBProductItem> tbProductItems, MyWallet myWallet) throws Exception {
                        return new SendGiftInitData(tbProductItems, myWallet);
                    }
                }), new HttpSubscriber<SendGiftInitData>(getContext(), REQUEST_WALLET, this));
    }

    /*加载余额*/
    public void loadBalance() {
        subscribe2(createService(ApiService.class).getWallet(false),
                new HttpSubscriber<MyWallet>(getContext(), REQUEST_BALANCE, this));
    }

    /*发送糖币礼物*/
    public void sendGift(final String productId, SendTBGiftModel model) {
        // The subscriber has no type argument, so the gift response is handed on untyped under
        // REQUEST_GIFT.
        subscribe2(createService(ApiService.class).sendTbGift(productId, model),
                new HttpSubscriber(getContext(), REQUEST_GIFT, this));
    }

    /*插入聊天消息*/
    public void insertChatMessages(final ChatDetail chatDetail, final int requestCode) {
        // Nothing is reported for a null detail or an empty message list, so no loading indicator
        // appears for them.
        if (chatDetail == null) {
            return;
        }
        if (DensityUtils.isEmpty(chatDetail.getChatMsgList())) {
            return;
        }
        io.reactivex.Flowable<String> insertFlowable = FitnessRepository.insertChatDetail(getContext(),chatDetail);
        insertFlowable.compose(SchedulerUtils.applySchedulers())
                .subscribe(new io.reactivex.FlowableSubscriber<String>() {
                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        LogUtils.d("---onSubscribe---");
                        // Loading is announced before demand is requested. Long.MAX_VALUE then
                        // lifts backpressure, so the repository can emit every result.
                        onNavigationEvent(new LoadingEvent(requestCode, true));
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String s) {
                        LogUtils.d("---onNext---");
                        onMessageEvent(new DataEvent(requestCode,"插入成功"));
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.d("---onError---");
                        // Error and completion each clear the loading state, because a stream ends
                        // with only one of them. On error, the error event goes out before loading
                        // is cleared.
                        onPageStateEvent(new ErrorEvent(requestCode,"插入失败"));
                        onNavigationEvent(new LoadingEvent(requestCode, false));
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("---onComplete---");
                        onNavigationEvent(new LoadingEvent(requestCode, false));
                    }
                });
    }
}
