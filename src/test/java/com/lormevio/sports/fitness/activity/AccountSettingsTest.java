/*
 * End-to-end Robolectric tests of the settings and account screens against the ServerRule server.
 * Each test registers replies, opens a screen, types into fields and clicks. It then checks the
 * paths and JSON bodies of the requests, the latest toast, and which screen comes next. Clicks
 * always settle, so replies and follow-up UI work land before the assertions.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and account security (jobs N1-N8). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This token shows up in the logout route, DELETE /tokens/t-9.
        rule.signIn("t-9");
        // Requests run when the test lets them (settle), so a screen that loads in onCreate gets its reply once it
        // is on screen, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
    }

    @After
    public void tearDown() {
        // Platform accounts set by a test are cleared so they cannot answer a later test's
        // sign-in.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(View view) {
        view.performClick();
        rule.settle();
    }

    private String body(String route) throws InterruptedException {
        // take() skips requests for other routes; if the route is never requested within a second,
        // take() returns null and this call throws.
        return rule.take(route).getBody().readUtf8();
    }

    /** N1: settings show the fresh name; logout deletes the token on the server and leads to the login screen. */
    @Test
    public void settingsShowFreshNameAndLogoutEndsAtLogin() throws Exception {
        rule.on("GET /users/simple", "{\"name\":\"amy\"}").on("DELETE /tokens/t-9", "");
        SettingActivity settings = rule.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The request carries bVip=true in its query, which route matching ignores.
        assertEquals("true", rule.take("GET /users/simple").getRequestUrl().queryParameter("bVip"));
        assertEquals("amy", settings.nameTv.getText().toString());

        // Logout finishes settings and starts SplashVideoActivity. The opened splash, finding the
        // token gone, is what starts LoginActivity.
        click(settings.findViewById(R.id.logoutTv));
        assertTrue(rule.take("DELETE /tokens/t-9") != null);
        Intent splash = next(settings, SplashVideoActivity.class);
        assertTrue(settings.isFinishing());
        Activity launcher = rule.open(SplashVideoActivity.class, splash);
        assertNull(AccountManager.getInstance(app).getToken());
        next(launcher, LoginActivity.class);
    }

    /** N7: feedback opens the page the app config named; without one nothing opens. */
    @Test
    public void feedbackOpensTheConfiguredPage() throws Exception {
        rule.on("GET /users/simple", "{\"name\":\"amy\"}");
        // The first click runs with no usable URL stored and must start no activity.
        PreferenceUtils.getInstance(app).putString("APPCONFIG_FEEDBACKURL_KEY", "");
        SettingActivity settings = rule.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(settings.findViewById(R.id.feedbackTv));
        assertNull(shadowOf(settings).getNextStartedActivity());

        PreferenceUtils.getInstance(app).putString("APPCONFIG_FEEDBACKURL_KEY", "http://pages.test/feedback");
        // The preference is read at click time, since the screen stays open between the two
        // clicks.
        click(settings.findViewById(R.id.feedbackTv));
        FeedBackActivity feedback = rule.open(settings, FeedBackActivity.class);
        assertEquals("http://pages.test/feedback", shadowOf(feedback.mWebView).getLastLoadedUrl());
    }

    /** N2: binding a phone number sends an SMS code, then the number with code, password and nickname. */
    @Test
    public void bindPhoneSendsCodeThenNumberPasswordAndName() throws Exception {
        rule.on("POST /code", "").on("PUT /users", "");
        // The nickname comes from the starting intent and is sent with the bind request.
        BindPhoneActivity bind = rule.open(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra(BindPhoneActivity.EXTRA_NAME_KEY, "amy"));
        type(bind, R.id.phoneEdit, "13700001111");
        click(bind.VerifiCodeTv);
        String sent = body("POST /code");
        // type 2 marks this flow's code request; the forgotten-password flow below sends type 1.
        assertTrue(sent, sent.contains("\"phone\":\"13700001111\"") && sent.contains("\"type\":2"));
        // The code button stays disabled after the code has been sent.
        assertFalse(bind.VerifiCodeTv.isEnabled());

        type(bind, R.id.VerifiCodeEdit, "4321");
        type(bind, R.id.passwordEdit, "abcdef");
        // With phone, code and password all filled in, the confirm button becomes enabled.
        assertTrue(bind.okTv.isEnabled());
        click(bind.okTv);
        sent = body("PUT /users");
        for (String part : new String[]{"\"action\":1", "\"phone\":\"13700001111\"", "\"code\":\"4321\"", "\"name\":\"amy\"",
                "\"pwd\":\"" + EncryptUtils.encrypt("abcdef") + "\""}) {
            assertTrue(sent, sent.contains(part));
        }
        // The success toast is compared exactly, and then the page must be finishing.
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    /** N3 (and the option dialog of S2): the bind prompt leads to account binding; WeChat binds and unbinds, a failed QQ sign-in leaves QQ unbound and the next tap binds it. */
    @Test
    public void bindPromptLeadsToAccountBindingOfWeChatAndQq() throws Exception {
        Activity host = host();
        // The bindAlert uri shows the prompt; its negative button starts BindOtherAccountActivity,
        // which open() checks.
        AppUtils.handleUri(host, "tryyoga://bindAlert");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        BindOtherAccountActivity accounts = rule.open(host, BindOtherAccountActivity.class);

        // The openid set here is what the binding sends as openId, with channel 7 for this
        // checkbox.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-open"));
        rule.on("PUT /sns", "").on("DELETE /sns/7", "");
        click(accounts.weichatCB);
        String sent = body("PUT /sns");
        assertTrue(sent, sent.contains("\"channel\":7") && sent.contains("\"openId\":\"wx-open\""));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A second click on the checked box unbinds, with the channel in the DELETE path.
        click(accounts.weichatCB);
        assertTrue(rule.take("DELETE /sns/7") != null);
        assertEquals("取消绑定成功", ShadowToast.getTextOfLatestToast());

        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-open"));
        // Replaces the PUT /sns reply with a 400; its msg becomes the toast, and the QQ box must
        // stay unchecked.
        rule.on("PUT /sns", 400, "{\"code\":2100,\"msg\":\"account used\"}");
        click(accounts.qqCB);
        assertTrue(body("PUT /sns").contains("\"channel\":3"));
        assertEquals("account used", ShadowToast.getTextOfLatestToast());
        assertFalse(accounts.qqCB.isChecked());
        // With no platform account, sign-in fails, shows its own failure toast and leaves the box
        // unchecked.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, null);
        click(accounts.qqCB);
        assertEquals("QQ授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(accounts.qqCB.isChecked());
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-open"));
        // The route still answers 400 at this point; only the channel in the request is checked.
        click(accounts.qqCB);
        assertTrue(body("PUT /sns").contains("\"channel\":3"));
    }

    /** N4: a new nickname and a new signature are saved and close their pages. */
    @Test
    public void nicknameAndSignatureAreSaved() throws Exception {
        rule.on("PUT /users", "");
        NickNameActivity nick = rule.open(NickNameActivity.class, new Intent(app, NickNameActivity.class).putExtra(NickNameActivity.EXTRA_NAME_KEY, "amy"));
        // A name of only spaces keeps the confirm button disabled, and the name that is sent has
        // its outer spaces trimmed.
        type(nick, R.id.nickNameEdit, "   ");
        assertFalse(nick.okTv.isEnabled());
        type(nick, R.id.nickNameEdit, " trail fox ");
        click(nick.okTv);
        assertTrue(body("PUT /users").contains("\"name\":\"trail fox\""));
        assertEquals("昵称修改成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isFinishing());

        ModifySignActivity sign = rule.open(ModifySignActivity.class, new Intent(app, ModifySignActivity.class).putExtra("defaultSign", "hi"));
        // The counter shows the default signature's length out of 20: "hi" gives 2/20.
        assertEquals("2/20", sign.signCount.getText().toString());
        type(sign, R.id.modify_sign, "run daily");
        // The signature is saved from the toolbar's end text view, and the body carries it as
        // sign.
        click(sign.findViewById(R.id.toolbar_end_textview));
        assertTrue(body("PUT /users").contains("\"sign\":\"run daily\""));
        assertEquals("签名修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());
    }

    /** N5: a forgotten password is reset with an SMS code (through an image code when asked) and a repeated new password. */
    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        // Signed out so the login screen comes up; its forgotten-password link opens
        // ChangePasswordActivity with that title.
        rule.signOut();
        LoginActivity login = rule.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login.loginForgetPwd);
        ChangePasswordActivity change = rule.open(login, ChangePasswordActivity.class);
        assertEquals("忘记密码", text(change, R.id.mTitleTv));

        // A 400 with code 2060 from POST /code makes the app fetch GET /code/img and show an
        // image-code dialog; the image's id is sent back later.
        rule.on("POST /code", 400, "{\"code\":2060,\"msg\":\"image code needed\"}").on("GET /code/img", "{\"id\":\"img-2\",\"img\":\"aGVsbG8=\"}");
        type(change, R.id.phoneEdit, "13600002222");
        click(change.VerifiCodeTv);
        assertTrue(body("POST /code").contains("\"type\":1"));
        // From here on POST /code succeeds, so the retry that carries the image code goes through.
        rule.on("POST /code", "");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.imgCodeEdit)).setText("x7y8");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okTv));
        // This takes the second POST /code; take() skips the GET /code/img that came between the
        // two.
        String sent = body("POST /code");
        assertTrue(sent, sent.contains("\"imgId\":\"img-2\"") && sent.contains("\"imgCode\":\"x7y8\""));
        assertFalse(change.VerifiCodeTv.isEnabled());

        rule.on("PUT /users", "");
        type(change, R.id.VerifiCodeEdit, "5555");
        type(change, R.id.newPasswordEdit, "newpass1");
        type(change, R.id.rePasswordEdit, "newpass2");
        click(change.okTv);
        // Mismatched passwords stop at a toast. The matching pair below then sends PUT /users with
        // action 2.
        assertEquals("两次输入密码不一致!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.rePasswordEdit, "newpass1");
        click(change.okTv);
        sent = body("PUT /users");
        for (String part : new String[]{"\"action\":2", "\"phone\":\"13600002222\"", "\"code\":\"5555\"",
                "\"pwd\":\"" + EncryptUtils.encrypt("newpass1") + "\""}) {
            assertTrue(sent, sent.contains(part));
        }
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    /** N6: a product suggestion is sent as a form and the page closes after the confirmation. */
    @Test
    public void productSuggestionIsSentAndConfirmed() throws Exception {
        rule.on("POST /feedback", "");
        ProductSuggestActivity suggest = rule.open(ProductSuggestActivity.class, new Intent(app, ProductSuggestActivity.class));
        // An empty suggestion sends nothing: no request arrives within 100 ms.
        click(suggest.mSuggestCommit);
        assertNull(rule.server.takeRequest(100, TimeUnit.MILLISECONDS));
        type(suggest, R.id.product_suggest_content, "more yoga");
        // The counter is the typed length out of 200: "more yoga" is 9 characters.
        assertEquals("9/200", suggest.mSuggestLengthCount.getText().toString());
        click(suggest.mSuggestCommit);
        String sent = body("POST /feedback");
        // The body is a form, so the text arrives inside a part named msg.
        assertTrue(sent, sent.contains("name=\"msg\"") && sent.contains("more yoga"));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The page finishes only after the confirmation dialog's positive button is pressed.
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(suggest.isFinishing());
    }

    /** N8: the debug page stores a typed server, points the client at it and signs out. */
    @Test
    public void debugPageSwitchesServerAndSignsOut() throws Exception {
        String server = rule.server.getHostName() + ":" + rule.server.getPort();
        DebugActivity debug = rule.open(DebugActivity.class, new Intent(app, DebugActivity.class));
        type(debug, R.id.debug_edittext, server);
        click(debug.okBT);
        try {
            assertEquals("http://" + server, PreferenceUtils.getInstance(app).getString(ApiEndpoints.baseUrlKey, null));
            // The running client is switched to the typed server as well, not just the stored
            // preference.
            assertTrue(HttpManager.getInstance().getRetrofit().baseUrl().toString().startsWith("http://" + server));
            assertTrue(debug.isFinishing());
            // After the switch, the app finishes this page and starts SplashVideoActivity.
            next(debug, SplashVideoActivity.class);
        } finally {
            // Overwrites the stored server so that later tests don't pick it up from preferences.
            PreferenceUtils.getInstance(app).putString(ApiEndpoints.baseUrlKey, "");
        }
    }
}
