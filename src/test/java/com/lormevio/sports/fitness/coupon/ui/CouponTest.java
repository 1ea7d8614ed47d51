/*
 * Robolectric test that walks the coupon screens end to end against stubbed server replies. The
 * list opens empty and asks for unexpired coupons in pages of 20. The redeem screen trims the
 * entered code and posts it. The list reloads on resume and shows the new coupon, and the history
 * screen asks for expired coupons. setUp tells the rule to hold the main thread, and each step
 * calls settle before asserting on what that step produced.
 */
package com.lormevio.sports.fitness.coupon.ui;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Area M: my coupons, redeeming a code and the expired coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        rule.holdMainThread();
        rule.signIn("coupon-token");
    }

    @Test
    public void withoutCouponsTheListIsEmptyButARedeemedCodeShowsItsCouponOnReturn() throws Exception {
        rule.on("GET /trading/mycoupons", "{\"items\":[],\"count\":0,\"page\":0,\"currentPage\":0}");
        rule.on("POST /trading/mycoupons", "{}");
        Activity host = host();
        MyCouponsActivity.start(host);
        // The list screen is built from the intent that start() sent, and its controller is kept
        // so the test can pause and resume it later.
        ActivityController<MyCouponsActivity> screen = Robolectric.buildActivity(MyCouponsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        rule.settle();
        MyCouponsActivity coupons = screen.get();
        HttpUrl first = rule.take("GET /trading/mycoupons").getRequestUrl();
        // The first request must ask for unexpired coupons, 20 at a time.
        assertEquals("false", first.queryParameter("expired"));
        assertEquals("20", first.queryParameter("count"));
        View state = coupons.findViewById(R.id.commonView);
        assertEquals(View.VISIBLE, state.getVisibility());
        // With no items, the state view fills the full screen height.
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);
        View exchange = coupons.findViewById(R.id.tv_coupons_exchange);
        assertTrue(exchange.isShown());

        exchange.performClick();
        rule.settle();
        Intent redeem = shadowOf(coupons).getNextStartedActivity();
        Activity code = rule.open(ExchangeCouponsActivity.class, redeem);
        ((android.widget.EditText) code.findViewById(R.id.et_coupon_code)).setText(" VIP10 ");
        // Tapping redeem posts the code typed above, and the body check proves the spaces around
        // it were trimmed.
        code.findViewById(R.id.tv_exchange).performClick();
        rule.settle();
        assertEquals("{\"code\":\"VIP10\"}", rule.take("POST /trading/mycoupons").getBody().readUtf8());
        // A successful redeem closes the redeem screen.
        assertTrue(code.isFinishing());

        // The stub is swapped to a one-item page before resuming, so the reload on resume sees the
        // new coupon.
        rule.on("GET /trading/mycoupons", "{\"items\":[{\"id\":\"c9\",\"name\":\"10 off\",\"amount\":10,\"productType\":2}],\"count\":1,\"page\":1,\"currentPage\":1}");
        screen.pause().resume();
        rule.settle();
        // Consumes the reload request made on resume.
        rule.take("GET /trading/mycoupons");
        assertEquals(View.GONE, state.getVisibility());
        View row = row(coupons.recyclerView, 0);
        assertEquals("10 off", text(row, R.id.tv_coupons_title));

        coupons.findViewById(R.id.tv_history_coupons).performClick();
        rule.settle();
        Activity history = rule.open(coupons, HistoryCouponsActivity.class);
        // The history screen asks with expired set to true. The stub still serves the one-item
        // page, so the history screen's state view is hidden.
        assertEquals("true", rule.take("GET /trading/mycoupons").getRequestUrl().queryParameter("expired"));
        assertEquals(View.GONE, history.findViewById(R.id.commonView).getVisibility());
    }
}
