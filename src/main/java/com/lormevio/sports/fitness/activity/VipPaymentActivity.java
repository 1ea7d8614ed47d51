/*
 * Runs the VIP checkout screen: it reads a product and an optional coupon from the launch intent,
 * shows the discounted price, and sends a payment request through the view model when a pay button
 * is tapped. Results come back through onMessageEvent by tag: tag 0 carries the chosen pay channel
 * and starts the Alipay or WeChat flow, tags 1 and 2 start order polling, and tag 3 carries an
 * order status. Polling queries the order every three seconds, is stopped in onPause and is
 * restarted in onResume, so it runs only while the page is in front. Once an order reports
 * success, paySucceeded stops further queries and a success dialog decides which events are posted
 * before the page closes.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.eventData.WechatPayResult;
import com.lormevio.sports.fitness.data.response.AliPayWay;
import com.lormevio.sports.fitness.data.response.OrderInfo;
import com.lormevio.sports.fitness.data.response.PayWayModel;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.data.response.WXPayWay;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.viewmodel.PaymentViewModel;
import com.lormevio.sports.fitness.vip.data.VipProductNeedRefresh;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.dialog.OrderWaitDialog;
import com.lormevio.sports.fitness.widget.dialog.SingleButtonDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class VipPaymentActivity extends IBaseActivity<PaymentViewModel> {

    /**
     * Entry-source values carried under FROM_EXTRA_KEY; code compares only against FROM_DEFAULT,
     * so any other value, FROM_RETURN included, takes the non-default branch when the success
     * dialog closes.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_RETURN = 1;
    private static final String PRODUCT_EXTRA_KEY = "VIPProduct.Tag";
    private static final String FROM_EXTRA_KEY = "VIPProduct_From";
    private static final String COUPON_EXTRA_KEY = "COUPON_INFO";

    @BindView(R.id.moneyTv)
    TextView moneyTv;

    @BindView(R.id.wechatBt)
    View wechatBt;


    @BindView(R.id.alipayBt)
    View alipayBt;

    @BindView(R.id.pay_divide_view)
    View divideView;

    @BindView(R.id.pay_product_tips)
    TextView payProductTips;
    @BindView(R.id.pay_product_name)
    TextView payProductName;

    private VIPProduct product;
    /**
     * Optional coupon from the intent; it lowers the shown price, and after a success from the
     * default entry it also causes a product refresh event.
     */
    private CouponInfo coupon;
    /**
     * Stays null when no coupon was passed, and is sent as it is with every payment request.
     */
    private String couponId;
    public SingleButtonDialog payDialog = null;//支付成功提示
    /**
     * Set only by a successful order status in onMessageEvent; it gates the polling queries, the
     * loading dialog and the onResume choice between showing success and polling again.
     */
    private boolean paySucceeded = false;

    /**
     * Filled from the tag-0 event; until one of them is set, startOrderPolling does nothing
     * because there is no order id to query.
     */
    private AliPayWay aliPayWay;
    private WXPayWay wxPayWay;

    private int entrySource = 0;

    /**
     * Held directly rather than through addDisposable; onPause, a restart of polling and a
     * successful order each dispose it.
     */
    private Disposable payPollTimer = null;

    private OrderWaitDialog loadingDialog = null;

    public static void launch(Context context, VIPProduct product) {
        // Passing 0 means FROM_DEFAULT, so a plain launch follows the default success path.
        launchWithSource(context, product, 0);
    }

    public static void launchWithCoupon(Context context, VIPProduct product, CouponInfo coupon) {
        // Always uses FROM_DEFAULT as the entry source; the coupon travels as a parcelable extra
        // that handleIntent reads back.
        Intent intent = new Intent(context, VipPaymentActivity.class);
        intent.putExtra(PRODUCT_EXTRA_KEY, product);
        intent.putExtra(COUPON_EXTRA_KEY, coupon);
        intent.putExtra(FROM_EXTRA_KEY, FROM_DEFAULT);
        context.startActivity(intent);
    }

    public static void launchWithSource(Context context, VIPProduct product, int source) {

        Intent intent = new Intent(context, VipPaymentActivity.class);
        intent.putExtra(PRODUCT_EXTRA_KEY, product);
        intent.putExtra(FROM_EXTRA_KEY, source);
        context.startActivity(intent);
    }


    @Override
    protected String getToolbarTitle() {
        return "支付";
    }

    @Override
    protected String getPageName() {
        return "会员支付页面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_payment_main_layout;
    }

    @Override
    protected void initViews() {

        // Example: a price of 30 with a coupon worth 50 gives -20, which is clamped to 0 so the
        // label never shows a negative amount; only the display is discounted here, and the
        // request carries couponId.
        double price = product.getCurrentPrice();
        if (coupon != null) {
            price -= coupon.getAmount();
            if (price < 0) price = 0;
        }
        moneyTv.setText(String.format("金额：¥%s", DensityUtils.formatMoney(price)));

        if (!TextUtils.isEmpty(product.getActivityTip())) {
            payProductTips.setText(product.getActivityTip());
            payProductTips.setVisibility(View.VISIBLE);
        } else {
            payProductTips.setVisibility(View.GONE);
        }
        payProductName.setText(product.getName());
        // WeChat and its divider are shown only when ThirdPartyConstants.isTypeZero() holds; the
        // Alipay button stays visible in both cases.
        if (ThirdPartyConstants.isTypeZero()) {
            wechatBt.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
        } else {
            wechatBt.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
        }
        wechatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WeChat button sends 13 and the Alipay button sends 12 with the same product
                // id and couponId; the PayWayModel handled under tag 0 then chooses the pay flow.
                getViewModel().submitPayment(product.getId(), 13, couponId);
            }
        });
        alipayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().submitPayment(product.getId(), 12, couponId);
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Polling runs only while the page is in front; onResume starts it again if the order has
        // not yet succeeded.
        if (null != payPollTimer && !payPollTimer.isDisposed()) {
            payPollTimer.dispose();
        }
        hideLoading2();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If success arrived while paused, onMessageEvent skipped the dialog, so it is shown here
        // instead.
        if (paySucceeded) {
            hideLoading2();
            showPaySuccess(entrySource == FROM_DEFAULT);
        } else {
            startOrderPolling();
        }
    }

    @Override
    protected void afterViewModelBound() {
        paySucceeded = false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        product = intent.getParcelableExtra(PRODUCT_EXTRA_KEY);
        entrySource = intent.getIntExtra(FROM_EXTRA_KEY, FROM_DEFAULT);
        coupon = intent.getParcelableExtra(COUPON_EXTRA_KEY);
        if (coupon != null) {
            couponId = coupon.getId();
        }
        // A missing product ends the page with an error toast; initViews reads product without a
        // null check.
        if (null == product) {
            ToastUtil.showToast(getActivityContext(), "参数错误");
            finish();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 0) {
            PayWayModel model = (PayWayModel) event.getData();
            if (model.getAlipayWayModel() != null) {
                aliPayWay = model.getAlipayWayModel();
                // The activity itself is passed so the view model can launch the pay flow from it;
                // wxPayWay is handled the same way below.
                getViewModel().payWithAliPay(aliPayWay, this);
            } else if (model.getWxpayWayModel() != null) {
                wxPayWay = model.getWxpayWayModel();
                getViewModel().payWithWeChat(wxPayWay, this);
            }
        } else if (event.getTag() == 1 ||
                event.getTag() == 2) {

            // Tag 2 also arrives from onWechatPayResult when WeChat reports success.
            startOrderPolling();

        } else if (event.getTag() == 3) {

            OrderInfo orderInfo = (OrderInfo) event.getData();
            // Any other status is ignored, so polling continues until success or until onPause.
            if (orderInfo.getStatus() == OrderInfo.success) {
                paySucceeded = true;
                // While paused the dialog is deferred to onResume, which checks paySucceeded.
                if (!paused) {
                    hideLoading2();
                    showPaySuccess(FROM_DEFAULT == entrySource);
                }
                finishAllActivities();
                // paySucceeded already blocks any tick that is still queued; disposing stops
                // further ticks.
                if (null != payPollTimer && !payPollTimer.isDisposed()) {
                    payPollTimer.dispose();
                }
            }
        }
    }


    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 0) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent pageState) {
        if (pageState.getType() == 0) {
            // Code 2221 also asks the product page to refresh before the server message is shown.
            if (pageState.getCode() == 2221) {
                EventBusHelper.post(new VipProductNeedRefresh());
            }
            // Concatenating with an empty string turns a null message into the text null instead
            // of throwing.
            ToastUtil.showToast(this, "" + pageState.getDisplayMessage());
        } else if (pageState.getType() == 2) {
            ToastUtil.showToast(this, "支付失败");
        } else if (pageState.getType() == 1) {
            ToastUtil.showToast(this, "支付失败");
        }
    }


    /**
     * Restarts the order query loop; any running timer is disposed first, so at most one loop
     * exists. doOnSubscribe sends the first query at once, then the interval fires every 3000 ms,
     * giving queries at 0 s, 3 s, 6 s and so on. When both pay ways are set, both order ids are
     * queried on each tick.
     */
    public void startOrderPolling() {
        if (aliPayWay != null || wxPayWay != null) {
            if (null != payPollTimer && !payPollTimer.isDisposed()) {
                payPollTimer.dispose();
            }
            // poll the order status every 3 seconds until the payment is confirmed
            payPollTimer = Flowable.interval(3000, TimeUnit.MILLISECONDS)
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            if (!paySucceeded) {
                                if (aliPayWay != null) {
                                    getViewModel().queryOrder(aliPayWay.getOrderId());
                                }
                                if (wxPayWay != null) {
                                    getViewModel().queryOrder(wxPayWay.getOrderId());
                                }
                            }
                        }
                    }).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (!paySucceeded) {
                                if (aliPayWay != null) {
                                    getViewModel().queryOrder(aliPayWay.getOrderId());
                                }
                                if (wxPayWay != null) {
                                    getViewModel().queryOrder(wxPayWay.getOrderId());
                                }
                            }
                        }
                    });

            // Each restart shows the loading dialog for about two seconds and then hides it on the
            // scheduler chosen by SchedulerUtils.applySchedulers; this timer goes through
            // addDisposable, while the poll timer does not.
            if (!paySucceeded) {
                showLoading();
                addDisposable(Flowable.timer(2000, TimeUnit.MILLISECONDS).
                        compose(SchedulerUtils.applySchedulers()).
                        subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                hideLoading2();
                            }
                        }));

            }

        }

    }

    private void showLoading() {
        // The dialog is created lazily and made cancelable, so the user can close it before the
        // two-second timer does.
        if (loadingDialog == null) {
            loadingDialog = new OrderWaitDialog(this);
            loadingDialog.setCancelable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading2() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The reference is dropped after dismissal, so the next showLoading builds a fresh
            // dialog.
            loadingDialog = null;
        }
    }


    /**
     * fromDefaultEntry chooses which events follow on dismiss: true when the page was entered with
     * FROM_DEFAULT, false for any other entry source such as FROM_RETURN.
     */
    public void showPaySuccess(final boolean fromDefaultEntry) {
        // Built once and not cancelable; later calls reuse the same dialog and only show it if it
        // is hidden.
        if (payDialog == null) {
            payDialog = new SingleButtonDialog.SingleButtonDialogBuilder(getActivityContext())
                    .setTitle("支付成功")
                    .setButtonText("确定")
                    .setOnButtonClickListener((View.OnClickListener) null)
                    .setCancelable(false)
                    .build();
        }
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
        // The listener is set again on every call; the last call's fromDefaultEntry flag decides
        // what is posted before the page finishes.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On the default entry it posts IntPair(1), posts a product refresh if a coupon
                // was used, and opens VipProductActivity; any other entry posts IntPair(3). Both
                // paths then finish the page.
                if (fromDefaultEntry) {
                    EventBusHelper.post(new IntPair(1));
                    if (coupon != null) {
                        EventBusHelper.post(new VipProductNeedRefresh());
                    }
                    VipProductActivity.start(getActivityContext());
                } else {
                    EventBusHelper.post(new IntPair(3));
                }
                finish();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResult(WechatPayResult result) {
        // errCode 0 is resent as a tag-2 DataEvent, which starts polling; any other code becomes a
        // type-2 ErrorEvent and shows the failure toast.
        if (result.errCode == 0) {
            onMessageEvent(new DataEvent(2, wxPayWay));
        } else {
            onPageStateEvent(new ErrorEvent(2, result.getErrStr()));
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
