/*
 * Handles payment for an order. submitPayment asks the server to create a pay way, and
 * payWithAliPay and payWithWeChat take AliPayWay or WXPayWay objects and start the matching SDK
 * payment. The Alipay path runs the SDK call in an RxJava chain and posts loading, data or error
 * events under REQUEST_CODE_PAY. The WeChat path only sends a PayReq and posts nothing. The one
 * piece of state, lastPayTime, drops submits that come too close together.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.AliPayResult;
import com.lormevio.sports.fitness.data.response.AliPayWay;
import com.lormevio.sports.fitness.data.response.WXPayWay;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class PaymentViewModel extends BasePresenter {
    public static final int REQUEST_CODE_SUBMIT = 0;
    public static final int REQUEST_CODE_PAY = 1;
    public static final int REQUEST_CODE_CHECK = 2;
    public static final int REQUEST_CODE_QUERY_ORDER = 3;
    public static final int PAY_DEBOUNCE_MS = 1000;
    private long lastPayTime;

    public void submitPayment(String orderId, int paymentWay, String couponId) {
        long now = System.currentTimeMillis();
        // Math.abs also rejects a call whose clock reads less than a second before the last
        // accepted one. Example: after a submit accepted at 5000, a call at 5600 (gap 600) returns
        // silently and one at 6100 (gap 1100) proceeds. lastPayTime starts at 0, so a first call
        // passes.
        if (Math.abs(lastPayTime - now) < PAY_DEBOUNCE_MS) {
            return;
        }
        // This is recorded only for accepted calls, so the gap is measured from the last submit
        // that went out.
        lastPayTime = now;
        Map<String, String> options = new HashMap<>();
        // The pay way goes as its decimal string, and userCouponId is left out entirely when no
        // coupon is given.
        options.put("payWayType", paymentWay + "");
        if (!TextUtils.isEmpty(couponId)) {
            options.put("userCouponId", couponId);
        }
        subscribe2(createService(ApiService.class).createPayWay(orderId, options), new HttpSubscriber(getContext(), REQUEST_CODE_SUBMIT, this));
        // The analytics event is sent once the request is subscribed, whatever the server later
        // answers.
        MobclickAgent.onEvent(getContext(), "PayID");
    }

    public void queryOrder(String orderId) {
        subscribe2(createService(ApiService.class).getOrder(orderId), new HttpSubscriber(getContext(), REQUEST_CODE_QUERY_ORDER, this));
    }

    public void payWithAliPay(AliPayWay payWayInfo, Activity activity) {
        //如果是测试服环境
        if (ApiEndpoints.getInstance().getBaseUrl().equals("http://localtest.example:3500")) {
            // Only that base URL switches the Alipay SDK to its sandbox. Any other URL leaves the
            // SDK environment as it is.
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        final String orderInfo = payWayInfo.getOrderInfo();
        addDisposable(Flowable.create(new FlowableOnSubscribe<AliPayResult>() {
            @Override
            public void subscribe(FlowableEmitter<AliPayResult> e) throws Exception {
                // payV2 blocks until the Alipay flow finishes, so it runs inside Flowable.create
                // and the threads come from SchedulerUtils.applySchedulers. The true flag asks the
                // SDK to show its own loading UI.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                e.onNext(new AliPayResult(result));
            }
        }, BackpressureStrategy.ERROR)
                .compose(SchedulerUtils.<AliPayResult>applySchedulers())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Loading is switched on at subscription and switched off in both the
                        // result consumer and the error consumer.
                        onNavigationEvent(new LoadingEvent(REQUEST_CODE_PAY, true));
                    }
                })
                .subscribe(new Consumer<AliPayResult>() {
                               @Override
                               public void accept(AliPayResult aliPayResult) throws Exception {
                                   onNavigationEvent(new LoadingEvent(REQUEST_CODE_PAY, false));
                                   // Only an exact match of the status string counts as success
                                   // and posts the order id. Any other status, null included,
                                   // posts the failure message.
                                   if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                                       //支付成功
                                       onMessageEvent(new DataEvent(REQUEST_CODE_PAY, payWayInfo.getOrderId()));
                                   } else {
                                       //显示错误
                                       onPageStateEvent(new ErrorEvent(REQUEST_CODE_PAY, "支付失败！"));
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                                   onNavigationEvent(new LoadingEvent(REQUEST_CODE_PAY, false));
                                   onPageStateEvent(new ErrorEvent(REQUEST_CODE_PAY, "支付失败！"));
                               }
                           }
                ));
    }

    public void payWithWeChat(WXPayWay wxPayWay, Activity activity) {
        try {
            // Every PayReq field is copied from the WXPayWay. The result of sendReq is not
            // reported from here, and any exception is only printed.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = wxPayWay.getAppid();
            request.partnerId = wxPayWay.getPartnerid();
            request.prepayId = wxPayWay.getPrepayid();
            request.nonceStr = wxPayWay.getNoncestr();
            request.timeStamp = wxPayWay.getTimestamp();
            request.packageValue = wxPayWay.getPackageStr();
            request.sign = wxPayWay.getSign();
            request.extData = "app data";
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
