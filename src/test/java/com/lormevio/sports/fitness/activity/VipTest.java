/*
 * Tests the VIP purchase path. The product page picks a product and a coupon and computes the
 * price. The payment screen creates an order and polls its status. Pay results come back through
 * PayTask's set result for Alipay and through WXPayEntryActivity for WeChat. Payment screens are
 * built by payment, which launches with YEAR and a source, then settles. Polling runs on the
 * rule's clock, so each 3-second advance makes another GET /trading/orders call: status 0 leaves
 * no dialog, while 1 shows the success dialog, whose posted event the EventBus subscriber
 * collects.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.laidOut;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.coupon.data.CouponInfo;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.wxapi.WXPayEntryActivity;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area L: VIP products, the VIP centre, payment, VIP rights and the zero-buy offer. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private Application app;

    /**
     * Month at 30 and Year at 198. Year is the recommended product, so it is the one preselected
     * on the product page and bought from the centre.
     */
    private static final String PAGE = "{\"user\":{\"name\":\"Ann\",\"isAppVip\":false},\"products\":["
            + "{\"id\":\"v1\",\"name\":\"Month\",\"type\":1,\"currentPrice\":30.0},"
            + "{\"id\":\"v12\",\"name\":\"Year\",\"type\":2,\"currentPrice\":198.0,\"recommended\":true}]}";
    /**
     * The Year product parsed on its own, handed directly to the payment and zero-buy screens.
     */
    private static final VIPProduct YEAR = new Gson().fromJson("{\"id\":\"v12\",\"name\":\"Year\",\"type\":2,\"currentPrice\":198.0}", VIPProduct.class);

    @Before
    public void setUp() throws Exception {
        rule.holdMainThread();
        rule.signIn("vip-token");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void unpaid() {
        // Clears the pay result set by the paid-order test, so it cannot answer another test's
        // Alipay call.
        PayTask.setResult(null);
    }

    @Test
    public void vipProductsPreselectTheRecommendedOneWithItsBestCouponAndPayOnlyWithTheAgreement() throws Exception {
        rule.on("GET /trading/vipinfov2", PAGE);
        rule.on("GET /trading/mycoupons", "{\"items\":[{\"id\":\"c2\",\"amount\":20,\"productType\":1},"
                + "{\"id\":\"c1\",\"amount\":10,\"productType\":2},{\"id\":\"c3\",\"amount\":5,\"productType\":2}]}");
        Activity host = host();
        VipProductActivity.start(host);
        Activity vip = rule.open(host, VipProductActivity.class);
        // Products are requested with type 2 and coupons with expired false.
        assertEquals("2", rule.take("GET /trading/vipinfov2").getRequestUrl().queryParameter("type"));
        assertEquals("false", rule.take("GET /trading/mycoupons").getRequestUrl().queryParameter("expired"));
        // The product list is laid out before settling, so its rows exist for the checks and
        // clicks below.
        laidOut(vip.findViewById(R.id.recyclerView));
        rule.settle();

        View state = vip.findViewById(R.id.commonView);
        assertEquals(View.GONE, state.getVisibility());
        // The hidden state view keeps its MATCH_PARENT height.
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);
        assertEquals("暂未开通会员", text(vip, R.id.tv_user_vip_endTime));
        // Year at 198 gets its best fitting coupon. c2 is for productType 1, and c1 at 10 beats c3
        // at 5, giving 198 - 10 = 188 and a discount of 10.00.
        assertEquals("188", text(vip, R.id.tv_pay_price));
        assertEquals("- ¥10.00", text(vip, R.id.tv_vip_product_coupons_discount));

        // The agreement box starts checked, so this first click clears it. The payment click below
        // is then refused with a toast and no screen is started.
        vip.findViewById(R.id.checkbox_vip_server).performClick();
        rule.settle();
        vip.findViewById(R.id.tv_start_payment).performClick();
        rule.settle();
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertEquals("请同意会员购买协议", ShadowToast.getTextOfLatestToast());
        // Checking the box again lets the payment start, carrying product v12 and coupon c1.
        vip.findViewById(R.id.checkbox_vip_server).performClick();
        rule.settle();
        vip.findViewById(R.id.tv_start_payment).performClick();
        rule.settle();
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals("v12", ((VIPProduct) pay.getParcelableExtra("VIPProduct.Tag")).getId());
        assertEquals("c1", ((CouponInfo) pay.getParcelableExtra("COUPON_INFO")).getId());
        Activity payment = rule.open(VipPaymentActivity.class, pay);
        // The payment screen shows the same 188 as the product page.
        assertEquals("金额：¥188.00", text(payment, R.id.moneyTv));
    }

    @Test
    public void theVipCentreKeepsTheServersVipStateAndBuysTheRecommendedProduct() throws Exception {
        // The server says VIP while the local flag says not. Opening the centre must bring the
        // local flag into line with the server.
        rule.on("GET /trading/vipinfov2", PAGE.replace("\"isAppVip\":false", "\"isAppVip\":true"));
        UserUtils.setVip(app, false);
        Activity host = host();
        VipAppActivity.start(host);
        Activity centre = rule.open(host, VipAppActivity.class);
        assertTrue(UserUtils.isVip(app));
        View state = centre.findViewById(R.id.mCommonView);
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);

        // Buy goes straight to payment with the recommended Year product.
        centre.findViewById(R.id.buyVipTv).performClick();
        rule.settle();
        Intent pay = next(centre, VipPaymentActivity.class);
        assertEquals("v12", ((VIPProduct) pay.getParcelableExtra("VIPProduct.Tag")).getId());
    }

    /**
     * Launches the payment screen for YEAR with the given source from a fresh host. It builds the
     * screen from the started intent through setup (create, start, resume), then settles so its
     * opening work is done before the caller acts.
     */
    private org.robolectric.android.controller.ActivityController<VipPaymentActivity> payment(int source) {
        Activity host = host();
        VipPaymentActivity.launchWithSource(host, YEAR, source);
        org.robolectric.android.controller.ActivityController<VipPaymentActivity> screen =
                Robolectric.buildActivity(VipPaymentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        rule.settle();
        return screen;
    }

    @Test
    public void anUnpaidOrderStaysUnpaidWhateverThePayAppAnswersUntilTheServerConfirms() throws Exception {
        // Alipay order o1, whose status stays 0 on every poll.
        rule.on("POST /trading/products/v12/app", "{\"alipayWayModel\":{\"orderId\":\"o1\",\"orderInfo\":\"sign=x\"}}");
        rule.on("GET /trading/orders/o1", "{\"status\":0}");
        org.robolectric.android.controller.ActivityController<VipPaymentActivity> screen = payment(VipPaymentActivity.FROM_DEFAULT);
        VipPaymentActivity pay = screen.get();

        pay.findViewById(R.id.alipayBt).performClick();
        rule.settle();
        RecordedRequest order = rule.take("POST /trading/products/v12/app");
        // The Alipay button sends payWayType 12. With no PayTask result set, the pay step ends in
        // the failure toast.
        assertEquals("{\"payWayType\":\"12\"}", order.getBody().readUtf8());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // back on the screen the order is asked for, and an unpaid order shows no success
        screen.pause().resume();
        // The resume asks for the order once, and each 3-second advance of the clock polls again.
        rule.settle();
        assertNotNull(rule.take("GET /trading/orders/o1"));
        rule.clock.advanceTimeBy(3, TimeUnit.SECONDS);
        rule.settle();
        assertNotNull(rule.take("GET /trading/orders/o1"));
        // A status of 0 leaves no pay dialog and keeps the screen open.
        assertNull(pay.payDialog);
        assertFalse(pay.isFinishing());
    }

    /** WeChat's app answers as it does after a payment: the SDK's PayResp sent to the app's WXPayEntryActivity. */
    private WXPayEntryActivity weChatAnswers(int errCode) {
        // Only errCode is set; the rest of PayResp keeps its defaults.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token pair goes into the bundle next to the serialized PayResp.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(app, args));
        // another app can start only an exported screen
        assertTrue(app.getPackageManager().resolveActivity(shadowOf(app).peekNextStartedActivity(), 0).activityInfo.exported);
        // openParcelled opens the WXPayEntryActivity that send started.
        return rule.openParcelled(WXPayEntryActivity.class);
    }

    @Test
    public void weChatsPayResultReachesThePaymentScreenWhichThenAsksForTheOrder() throws Exception {
        rule.on("POST /trading/products/v12/app", "{\"wxpayWayModel\":{\"orderId\":\"o3\",\"appid\":\"wx\",\"prepayid\":\"p\"}}");
        rule.on("GET /trading/orders/o3", "{\"status\":0}");
        org.robolectric.android.controller.ActivityController<VipPaymentActivity> screen = payment(VipPaymentActivity.FROM_DEFAULT);
        screen.get().findViewById(R.id.wechatBt).performClick();
        rule.settle();
        // The WeChat button sends payWayType 13.
        assertEquals("{\"payWayType\":\"13\"}", rule.take("POST /trading/products/v12/app").getBody().readUtf8());

        // A cancelled answer closes the entry screen and shows the failure toast.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // An OK answer also closes the entry screen and makes the payment screen ask for order o3,
        // which with status 0 shows no dialog.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertNotNull(rule.take("GET /trading/orders/o3"));
        assertNull(screen.get().payDialog);
    }

    /**
     * Collects the first value of each IntPair posted while the test is registered.
     */
    private final java.util.List<Object> posted = new java.util.ArrayList<>();

    @Subscribe
    public void onPaid(com.lormevio.sports.fitness.data.eventData.IntPair pair) {
        posted.add(pair.getFirst());
    }

    @Test
    public void aPaidOrderConfirmedByTheServerShowsSuccessAndTellsTheWalletToReload() throws Exception {
        rule.on("POST /trading/products/v12/app", "{\"alipayWayModel\":{\"orderId\":\"o2\",\"orderInfo\":\"sign=x\"}}");
        rule.on("GET /trading/orders/o2", "{\"status\":0}");
        // With this result set, the Alipay step returns it and the screen starts polling the order
        // at once.
        PayTask.setResult(Collections.singletonMap("resultStatus", "9000"));
        // FROM_RETURN is the source whose success dialog's posted event is checked below.
        VipPaymentActivity pay = payment(VipPaymentActivity.FROM_RETURN).get();

        pay.findViewById(R.id.alipayBt).performClick();
        rule.settle();
        assertNotNull(rule.take("GET /trading/orders/o2"));
        assertNull(pay.payDialog);

        // The order turns paid, so the poll after the next 3 seconds sees status 1 and shows the
        // success dialog.
        rule.on("GET /trading/orders/o2", "{\"status\":1}");
        rule.clock.advanceTimeBy(3, TimeUnit.SECONDS);
        rule.settle();
        AlertDialog success = pay.payDialog;
        assertTrue(success.isShowing());
        // Registered only around the positive click, so only what that click posts is collected.
        // The finally block unregisters even if the click throws, so the default bus keeps no
        // subscriber into other tests.
        EventBus.getDefault().register(this);
        try {
            success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            rule.settle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The click posted one IntPair whose first value is 3, and the screen then closes.
        assertEquals(Collections.singletonList(3), posted);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void vipRightsOpenOnTheChosenRightAndLeadToTheProducts() throws Exception {
        Activity host = host();
        // The 5 passed in becomes the pager's current item.
        VipRightsActivity.startVipRights(host, 5, true);
        Activity rights = rule.open(host, VipRightsActivity.class);
        ViewPager pager = rights.findViewById(R.id.viewpager);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("立即续费", text(rights, R.id.open_vip_submit));
        rights.findViewById(R.id.open_vip_submit).performClick();
        next(rights, VipProductActivity.class);
    }

    @Test
    public void theZeroBuyOfferShowsItsPageAndBuysItsProduct() throws Exception {
        Activity host = host();
        ZeroBuyActivity.start(host, "https://example.org/zero", YEAR);
        Activity zero = rule.open(host, ZeroBuyActivity.class);
        // The WebView loads exactly the URL passed to start.
        assertEquals("https://example.org/zero", shadowOf((android.webkit.WebView) zero.findViewById(R.id.mWebView)).getLastLoadedUrl());
        zero.findViewById(R.id.zeroBuyTv).performClick();
        rule.settle();
        // The buy button passes on the YEAR product given to start.
        assertEquals("v12", ((VIPProduct) shadowOf(zero).getNextStartedActivity().getParcelableExtra("VIPProduct.Tag")).getId());
    }

    @Test
    public void aCouponChosenForTheProductOrNoneChangesThePrice() throws Exception {
        rule.on("GET /trading/vipinfov2", PAGE);
        // c1 and c3 fit the Year (productType 2); c2 names no product.
        rule.on("GET /trading/mycoupons", "{\"items\":[{\"id\":\"c1\",\"amount\":10,\"productType\":2},"
                + "{\"id\":\"c3\",\"amount\":5,\"productType\":2},{\"id\":\"c2\",\"amount\":20}]}");
        Activity host = host();
        VipProductActivity.start(host);
        Activity vip = rule.open(host, VipProductActivity.class);
        laidOut(vip.findViewById(R.id.recyclerView));
        rule.settle();
        assertEquals("188", text(vip, R.id.tv_pay_price));

        vip.findViewById(R.id.view_coupons_container).performClick();
        rule.settle();
        Intent choose = shadowOf(vip).getNextStartedActivity();
        // The chooser is told the selected product's type, 2 for the Year.
        assertEquals(2, choose.getIntExtra("productType", -1));
        Activity coupons = rule.open(com.lormevio.sports.fitness.coupon.ui.UseCouponsActivity.class, choose);
        RecyclerView list = laidOut(coupons.findViewById(R.id.recyclerView));
        // Clicking row 2 keeps the chooser open, while row 1 closes it with a result. That coupon
        // is worth 5, since the price becomes 198 - 5 = 193.
        row(list, 2).performClick();
        assertFalse(coupons.isFinishing());
        row(list, 1).performClick();
        assertTrue(coupons.isFinishing());
        // The chooser's result is fed back to the product page by hand with receiveResult.
        shadowOf(vip).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("193", text(vip, R.id.tv_pay_price));

        Activity none = rule.open(com.lormevio.sports.fitness.coupon.ui.UseCouponsActivity.class, choose);
        // The no-coupon choice brings the price back to the full 198.
        none.findViewById(R.id.tv_top_status).performClick();
        shadowOf(vip).receiveResult(choose, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertEquals("198", text(vip, R.id.tv_pay_price));

        // for the month no coupon fits, and c2, which names no product, comes first
        row(vip.findViewById(R.id.recyclerView), 0).performClick();
        rule.settle();
        // With the Month selected (row 0, price 30), choosing no coupon leaves the price at 30 and
        // the discount line shows the no-coupon text.
        vip.findViewById(R.id.view_coupons_container).performClick();
        choose = shadowOf(vip).getNextStartedActivity();
        none = rule.open(com.lormevio.sports.fitness.coupon.ui.UseCouponsActivity.class, choose);
        none.findViewById(R.id.tv_top_status).performClick();
        shadowOf(vip).receiveResult(choose, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        assertEquals("30", text(vip, R.id.tv_pay_price));
        assertEquals("暂无可用优惠券", text(vip, R.id.tv_vip_product_coupons_discount));
    }
}
