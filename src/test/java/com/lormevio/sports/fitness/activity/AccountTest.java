/*
 * Drives the wallet area screens end to end against stubbed server routes: the wallet, the coin
 * and cash logs, withdrawing received gifts to WeChat, the gift log, the daily T coin claim,
 * reward gifts and sending a gift. Each test registers responses with rule.on, opens a screen from
 * a host activity with rule.open, taps views, runs pending work with rule.settle, and then checks
 * the recorded request with rule.take or the next started intent with next. WALLET and WECHAT are
 * shared JSON pieces that tests join into wallet responses. tearDown clears the WeChat account
 * that one test registers in the share SDK.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActivityGiftModel;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Area K: wallet, account logs, withdrawal, gift log, daily T coins, reward gifts and sending gifts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Backs every test: stubbed routes are added with on, recorded requests are read back with
     * take, screens are opened with open, and held work is run with settle.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    private Application app;

    /**
     * Left without its closing brace so a test can end it with "}" or append WECHAT first. Balance
     * 120 and cashable "30" are the figures the screens must show. Version 4 must come back in the
     * gift send body, and minCashRMB 3 is the floor the withdrawal screen enforces.
     */
    private static final String WALLET = "{\"tbBalance\":120,\"cashableRMB\":\"30\",\"version\":4,"
            + "\"cashConfig\":{\"cashFree\":100,\"minCashFree\":0.1,\"minCashRMB\":3}";
    /**
     * Starts with a comma because it is spliced into WALLET before the closing brace; openId o-1
     * and name Wei are what the withdrawal screen shows and sends.
     */
    private static final String WECHAT = ",\"weChatInfo\":{\"name\":\"Wei\",\"openId\":\"o-1\"}";

    @Before
    public void setUp() throws Exception {
        // Main-thread work is held so each step below decides when it runs through rule.settle;
        // the user is signed in before any screen opens.
        rule.holdMainThread();
        rule.signIn("wallet-token");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Drops the WeChat account registered by the withdrawal test so it does not carry over
        // into the other tests.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void walletShowsBalanceAndProductsAndLeadsToPaymentLogsAndReceivedGifts() throws Exception {
        rule.on("GET /wallet", WALLET + "}");
        rule.on("GET /trading/tbproducts", "{\"rate\":10,\"products\":[{\"id\":\"p1\",\"name\":\"60 T\",\"currentPrice\":6.0,\"tbConvert\":60}]}");
        Activity host = host();
        MyAccountActivity.start(host);
        Activity wallet = rule.open(host, MyAccountActivity.class);

        // The wallet screen asks with weixin=false, while the received-gifts screen in the
        // withdrawal test asks with weixin=true.
        assertEquals("false", rule.take("GET /wallet").getRequestUrl().queryParameter("weixin"));
        assertEquals(View.GONE, wallet.findViewById(R.id.commonView).getVisibility());
        assertEquals("120", text(wallet, R.id.account_balance));
        assertEquals("收到的礼物：￥30", text(wallet, R.id.cashable_tb_gifts));

        // Tapping pay before any product row is selected starts nothing; only after row 0 is
        // tapped does the same button open VipPaymentActivity marked FROM_RETURN.
        wallet.findViewById(R.id.myaccount_payment_tv).performClick();
        rule.settle();
        assertNull(shadowOf(wallet).getNextStartedActivity());
        row(wallet.findViewById(R.id.recyclerView), 0).performClick();
        wallet.findViewById(R.id.myaccount_payment_tv).performClick();
        rule.settle();
        Intent pay = next(wallet, VipPaymentActivity.class);
        assertEquals(VipPaymentActivity.FROM_RETURN, pay.getIntExtra("VIPProduct_From", -1));

        // The toolbar's end text opens the account detail, and the cashable-gifts line opens
        // ReceiveGiftActivity with the whole MyWallet parcelled, so its cashable "30" arrives
        // intact.
        wallet.findViewById(R.id.toolbar_end_textview).performClick();
        rule.settle();
        next(wallet, AccountDetailActivity.class);
        wallet.findViewById(R.id.cashable_tb_gifts).performClick();
        rule.settle();
        Intent gifts = next(wallet, ReceiveGiftActivity.class);
        assertEquals("30", ((MyWallet) gifts.getParcelableExtra("myWallet")).getCashableRMB());
    }

    @Test
    public void accountDetailShowsTheCoinLogAndTheCashLogOnItsTabs() throws Exception {
        rule.on("GET /wallet/walletlog/TB", "[{\"id\":\"l1\",\"type\":1,\"typeName\":\"Gift\",\"tb\":\"20\",\"createTime\":\"2024-03-01T08:00:00.000Z\"}]");
        rule.on("GET /wallet/walletlog/RMB", "[]");
        Activity host = host();
        AccountDetailActivity.start(host);
        Activity detail = rule.open(host, AccountDetailActivity.class);

        // Only the coin log is requested when the screen opens; the cash log is fetched once the
        // pager moves to tab 1, and it asks with count=10.
        assertNotNull(rule.take("GET /wallet/walletlog/TB"));
        ((ViewPager) detail.findViewById(R.id.mViewPager)).setCurrentItem(1);
        rule.settle();
        assertEquals("10", rule.take("GET /wallet/walletlog/RMB").getRequestUrl().queryParameter("count"));
    }

    @Test
    public void receivedGiftsAreWithdrawnToTheWeChatAccountBoundFirst() throws Exception {
        rule.on("PUT /sns/cash", "");
        rule.on("GET /wallet", WALLET + "}");
        // The cash response is the wallet with cashable lowered from "30" to "25" plus the WeChat
        // info, so the gifts screen can show the new amount after withdrawing.
        rule.on("POST /wallet/cash", WALLET.replace("\"30\"", "\"25\"") + WECHAT + "}");
        Activity host = host();
        // The screen receives the parsed wallet through its start extra and shows ￥30 from it; its
        // own wallet load asks with weixin=true.
        ReceiveGiftActivity.start(host, new Gson().fromJson(WALLET + "}", MyWallet.class));
        Activity gifts = rule.open(host, ReceiveGiftActivity.class);
        assertEquals("￥30", text(gifts, R.id.cashableTv));
        assertEquals("true", rule.take("GET /wallet").getRequestUrl().queryParameter("weixin"));
        // From here on GET /wallet includes the WeChat info, so the reload after binding sees a
        // bound account named Wei.
        rule.on("GET /wallet", WALLET + WECHAT + "}");

        Map<String, String> account = new HashMap<>();
        account.put("accessToken", "at");
        account.put("openid", "o-1");
        account.put("name", "Wei");
        // With a WeChat account registered in the share SDK, the withdraw tap binds it: openid o-1
        // goes into the PUT /sns/cash body, the wallet is reloaded, and only then does
        // DrawMoneyActivity start.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, account);
        gifts.findViewById(R.id.drawMoneyTv).performClick();
        rule.settle();
        assertTrue(rule.take("PUT /sns/cash").getBody().readUtf8().contains("o-1"));
        assertNotNull(rule.take("GET /wallet"));
        Intent draw = next(gifts, DrawMoneyActivity.class);

        Activity money = rule.open(DrawMoneyActivity.class, draw);
        assertEquals("Wei", text(money, R.id.tv_wechat_name));
        TextView amount = money.findViewById(R.id.et_draw_money);
        View submit = money.findViewById(R.id.tv_draw_money_submit);
        // Limits traced with the fixture: 31 is over the cashable 30 and 2 is under minCashRMB 3,
        // and each one shows its own message and disables submit. 20 shows a fee of 0.2, which is
        // 1.0% of the amount, and 5 lies within 3 to 30 and enables submit.
        amount.setText("31");
        assertEquals("超出最大可提现金额", text(money, R.id.tv_draw_money_rate_and_balance));
        assertTrue(!submit.isEnabled());
        amount.setText("2");
        assertEquals("最少提现3", text(money, R.id.tv_draw_money_rate_and_balance));
        assertTrue(!submit.isEnabled());
        amount.setText("20");
        assertEquals("额外扣除￥0.2元手续费（费率1.0%）", text(money, R.id.tv_draw_money_rate_and_balance));
        amount.setText("5");
        assertTrue(submit.isEnabled());
        submit.performClick();
        rule.settle();
        // The amount is sent as the string "5" together with the bound openId; confirming the
        // result dialog finishes the screen, and the gifts screen then shows the 25 from the cash
        // response.
        String sent = rule.take("POST /wallet/cash").getBody().readUtf8();
        assertTrue(sent.contains("\"rmb\":\"5\"") && sent.contains("\"openId\":\"o-1\""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertTrue(money.isFinishing());
        assertEquals("￥25", text(gifts, R.id.cashableTv));
    }

    @Test
    public void giftLogShowsTheCashRecordsOrItsEmptyState() throws Exception {
        rule.on("GET /wallet/walletlog/RMB", "[]");
        Activity host = host();
        GiftDetailActivity.start(host);
        Activity log = rule.open(host, GiftDetailActivity.class);
        assertNotNull(rule.take("GET /wallet/walletlog/RMB"));
        View state = log.findViewById(R.id.commonview);
        // An empty cash log leaves the common state view visible and stretched to the full height.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);
    }

    @Test
    public void dailyCoinsAreClaimedByAVipAndOfferTheVipPageToOthers() throws Exception {
        rule.on("GET /wallet/daily", "{\"fetchAble\":true,\"continuousDays\":12,\"totalTB\":\"40\",\"logs\":[]}");
        rule.on("GET /users/me", "{\"name\":\"Ann\"}");
        rule.on("POST /wallet/daily", "{\"TB\":5,\"text\":\"ok\"}");
        // Not a VIP, so the claim button stays hidden and the fl_novip area leads to
        // VipProductActivity; the first load asks with checkFetchAble=false.
        UserUtils.setVip(app, false);
        Activity host = host();
        ReceiveTbActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity other = rule.open(ReceiveTbActivity.class, intent);
        assertEquals("false", rule.take("GET /wallet/daily").getRequestUrl().queryParameter("checkFetchAble"));
        assertEquals("累计领取T币总计：40个", text(other, R.id.tv_all));
        assertTrue(!other.findViewById(R.id.iv_confirm).isShown());
        other.findViewById(R.id.fl_novip).performClick();
        rule.settle();
        next(other, com.lormevio.sports.fitness.vip.ui.VipProductActivity.class);

        UserUtils.setVip(app, true);
        // The same intent is opened again after the flag flips, so a new screen is created that
        // sees the user as a VIP.
        Activity vip = rule.open(ReceiveTbActivity.class, intent);
        assertTrue(vip.findViewById(R.id.iv_confirm).isShown());
        // Claiming posts to the daily route and shows a reward popup; dismissing the popup
        // triggers a fresh daily load.
        vip.findViewById(R.id.iv_confirm).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /wallet/daily"));
        PopupWindow reward = shadowOf(app).getLatestPopupWindow();
        assertTrue(reward.isShowing());
        reward.dismiss();
        rule.settle();
        assertNotNull(rule.take("GET /wallet/daily"));
    }

    @Test
    public void aRewardGiftIsRevealedAndThenClosed() throws Exception {
        // The gift is built from JSON with only its pool title, gift title and description set.
        ActivityGiftModel gift = new Gson().fromJson("{\"poolTitle\":\"Mystery\",\"giftTitle\":\"Cup\",\"giftDesc\":\"a cup\"}", ActivityGiftModel.class);
        Activity host = host();
        GiftActivity.start(host, Collections.singletonList(gift));
        Activity reveal = rule.open(host, GiftActivity.class);
        assertEquals("Mystery", text(reveal, R.id.gift_get_title));

        // Tapping get hides the pool title and reveals the gift's name; the detail button then
        // closes the screen.
        reveal.findViewById(R.id.gift_get_button).performClick();
        rule.settle();
        assertTrue(!reveal.findViewById(R.id.gift_get_title).isShown());
        assertEquals("Cup", text(reveal, R.id.gift_have_detail_name));
        reveal.findViewById(R.id.gift_hava_detail_button).performClick();
        assertTrue(reveal.isFinishing());
    }

    @Test
    public void aGiftSentToAUserIsShownThenTheGiftScreenCloses() throws Exception {
        rule.on("GET /wallet/tbgifts", "[{\"id\":\"g1\",\"name\":\"Rose\",\"TB\":\"10\"}]");
        rule.on("GET /wallet", WALLET + "}");
        // The send response carries the new balance of 110 and the chat message for the sent gift.
        rule.on("POST /wallet/tbgifts/g1", "{\"myWallet\":{\"tbBalance\":110},\"chatDetail\":{\"chatMsgList\":"
                + "[{\"id\":\"c1\",\"type\":1,\"giftIconUrl\":\"\",\"content\":\"Rose\"}]}}");
        Activity host = host();
        SendGiftActivity.start(host, "me", "u2", "Ann");
        Activity send = rule.open(host, SendGiftActivity.class);

        // The gift in row 0 must be selected before sending; the post goes to that gift's id and
        // carries the receiver u2 given to start and the wallet version 4.
        row(send.findViewById(R.id.mRecyclerView), 0).findViewById(R.id.giftItemView).performClick();
        send.findViewById(R.id.sendGiftTv).performClick();
        rule.settle();
        String body = rule.take("POST /wallet/tbgifts/g1").getBody().readUtf8();
        assertTrue(body.contains("\"userId\":\"u2\"") && body.contains("\"version\":4"));
        PopupWindow shown = shadowOf(app).getLatestPopupWindow();
        assertEquals("成功赠送了Rose", ((TextView) shown.getContentView().findViewById(R.id.giftNameTv)).getText().toString());
        // The success popup names the gift; the screen closes only after the rule's clock moves
        // 1200 ms and the held work is settled.
        rule.clock.advanceTimeBy(1200, TimeUnit.MILLISECONDS);
        rule.settle();
        assertTrue(send.isFinishing());
    }
}
