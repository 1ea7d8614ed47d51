/*
 * Walks the sign-up and sign-in screens against the fake server, starting signed out. Each screen
 * is built from the intent the previous one started, and fields are typed in. Every click is
 * followed by a main-looper idle, after which the request body, the stored token and the next
 * screen are checked. The flows are phone registration with an image-code step, the profile step,
 * password login, and WeChat sign-in with a taken nickname. The WeChat account is cleared after
 * each test.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and sign-up (jobs A3-A8): phone + SMS code, password, third-party account, then gender and nickname. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        rule.signOut();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        // Idling the main looper runs whatever the click posted, so requests and screen changes
        // can be checked straight after.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A4/A5: a new phone number gets an SMS code (through an image code when the server asks for one), then registers. */
    @Test
    public void newPhoneNumberGetsCodeThroughImageCodeThenRegistersAndChoosesGender() throws Exception {
        // The first code request is refused with error 2060, which makes the screen fetch an image
        // code; the second entry answers that fetch.
        rule.on("POST /code", 400, "{\"code\":2060,\"msg\":\"image code needed\"}")
                .on("GET /code/img", "{\"id\":\"img-7\",\"img\":\"aGVsbG8=\"}");
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent(app, PhoneActivity.class)).setup().get();
        type(phone, R.id.phoneEdit, "13800138000");
        // The typed number is enough to enable the button.
        assertTrue(phone.okTv.isEnabled());
        click(phone.okTv);
        assertTrue(rule.take("POST /code").getBody().readUtf8().contains("\"phone\":\"13800138000\""));
        assertTrue(rule.take("GET /code/img") != null);

        Dialog imgCode = ShadowDialog.getLatestDialog();
        assertTrue(imgCode.isShowing());
        // The resent code request succeeds, and its body must carry the image id from the fetch
        // and the typed image code.
        rule.on("POST /code", "");
        ((EditText) imgCode.findViewById(R.id.imgCodeEdit)).setText("k3m9");
        click(imgCode.findViewById(R.id.okTv));
        String body = rule.take("POST /code").getBody().readUtf8();
        assertTrue(body, body.contains("\"imgId\":\"img-7\"") && body.contains("\"imgCode\":\"k3m9\""));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(phone, RegisterActivity.class)).setup().get();
        assertEquals("13800138000", register.tvPhone.getText().toString());
        // The resend button starts disabled and is enabled again after 59 seconds on the test
        // clock.
        assertFalse(register.VerifiCodeTv.isEnabled());
        rule.clock.advanceTimeBy(59, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(register.VerifiCodeTv.isEnabled());

        rule.on("POST /users", "{\"token\":\"t-new\",\"refreshToken\":\"r-new\",\"gender\":-1,\"name\":\"runner\"}");
        type(register, R.id.VerifiCodeEdit, "1234");
        type(register, R.id.passwordEdit, "secret1");
        // Mismatched passwords bring up a toast. The matching retry sends the password in its
        // EncryptUtils form and stores the returned token.
        type(register, R.id.passwordConfirmEdit, "secret2");
        click(register.okTv);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.passwordConfirmEdit, "secret1");
        click(register.okTv);
        body = rule.take("POST /users").getBody().readUtf8();
        assertTrue(body, body.contains("\"phone\":\"13800138000\"") && body.contains("\"code\":\"1234\"")
                && body.contains("\"pwd\":\"" + EncryptUtils.encrypt("secret1") + "\""));
        assertEquals("t-new", AccountManager.getInstance(app).getToken());

        // Gender -1 in the response leads to the gender choice. Choosing female sends 1, and the
        // profile screen gets that value along with the server's name.
        Intent sex = next(register, SelectSexActivity.class);
        SelectSexActivity select = Robolectric.buildActivity(SelectSexActivity.class, sex).setup().get();
        // Confirm stays disabled until a gender is picked.
        assertFalse(select.okTv.isEnabled());
        rule.on("PUT /users", "");
        click(select.femaleTv);
        click(select.okTv);
        assertEquals("{\"gender\":1}", rule.take("PUT /users").getBody().readUtf8());
        Intent profile = next(select, AddIconAndNickActivity.class);
        assertEquals(1, profile.getIntExtra(AddIconAndNickActivity.EXTRA_SEX, -1));
        assertEquals("runner", profile.getStringExtra(AddIconAndNickActivity.EXTRA_NICK));
    }

    /** A8: the nickname given at sign-up is sent, then home opens. */
    @Test
    public void signUpProfileSendsNicknameThenGoesHome() throws Exception {
        rule.signIn("t1");
        rule.on("PUT /users", "");
        Intent intent = new Intent(app, AddIconAndNickActivity.class)
                .putExtra(AddIconAndNickActivity.EXTRA_SEX, 1).putExtra(AddIconAndNickActivity.EXTRA_NICK, "runner");
        AddIconAndNickActivity profile = Robolectric.buildActivity(AddIconAndNickActivity.class, intent).setup().get();
        // The nickname passed in fills the field, so confirm starts enabled; a one-character name
        // disables it.
        assertTrue(profile.okTv.isEnabled());
        type(profile, R.id.nameEdit, "x");
        assertFalse(profile.okTv.isEnabled());
        type(profile, R.id.nameEdit, "trail fox");
        click(profile.okTv);
        assertTrue(rule.take("PUT /users").getBody().readUtf8().contains("\"name\":\"trail fox\""));
        // Saving opens home and closes the profile screen.
        next(profile, HomeActivity.class);
        assertTrue(profile.isFinishing());
    }

    /** A3: the phone screen (its bar title readable) leads to password login, which stores the tokens; an account without gender goes to choose it. */
    @Test
    public void passwordLoginStoresTokensAndAsksGenderWhenUnset() throws Exception {
        // Login answers with both tokens and gender -1, so a gender choice follows.
        rule.on("POST /tokens", "{\"token\":\"t2\",\"refreshToken\":\"r2\",\"gender\":-1,\"name\":\"amy\"}");
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent(app, PhoneActivity.class)).setup().get();
        TextView toLogin = phone.findViewById(R.id.toolbar_end_textview);
        assertEquals("登录", toLogin.getText().toString());
        TextView title = phone.findViewById(R.id.mTitleTv);
        assertEquals("注册", title.getText().toString());
        int bar = ((ColorDrawable) phone.findViewById(R.id.mToolbar).getBackground()).getColor();
        // The title must reach a contrast ratio of at least 4.5:1 against the toolbar colour, the
        // WCAG AA level for normal text.
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), bar) >= 4.5);
        click(toLogin);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(phone, LoginActivity.class)).setup().get();
        type(login, R.id.nameEdit, "13900001111");
        type(login, R.id.passwordEdit, "12345");
        // A five-character password keeps submit disabled, and six characters enable it.
        assertFalse(login.loginSubmit.isEnabled());
        type(login, R.id.passwordEdit, "123456");
        click(login.loginSubmit);
        RecordedRequest request = rule.take("POST /tokens");
        String body = request.getBody().readUtf8();
        // The login body carries the phone, the encrypted password and a device object, and both
        // returned tokens are stored.
        assertTrue(body, body.contains("\"phone\":\"13900001111\"") && body.contains("\"pwd\":\"" + EncryptUtils.encrypt("123456") + "\"")
                && body.contains("\"device\":{"));
        assertEquals("t2", AccountManager.getInstance(app).getToken());
        assertEquals("r2", AccountManager.getInstance(app).getRefreshToken());
        Intent sex = next(login, SelectSexActivity.class);
        SelectSexActivity select = Robolectric.buildActivity(SelectSexActivity.class, sex).setup().get();
        rule.on("PUT /users", "");
        // Male is sent as 0, after which home opens.
        click(select.maleTv);
        click(select.okTv);
        assertEquals("{\"gender\":0}", rule.take("PUT /users").getBody().readUtf8());
        next(select, HomeActivity.class);
    }

    /** A3/A6: a WeChat sign-in whose nickname is taken asks for another name and signs in with it. */
    @Test
    public void weChatSignInWithTakenNicknameRetriesUnderNewName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // Without a WeChat account set, sign-in fails with a toast and no request reaches the
        // server within 100 ms.
        click(login.weichatView);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(rule.server.takeRequest(100, TimeUnit.MILLISECONDS));

        Map<String, String> account = new HashMap<>();
        account.put("accessToken", "wx-at");
        account.put("openid", "wx-open");
        account.put("name", "amy");
        account.put("iconurl", "http://img.test/a.png");
        account.put("expiration", "7200");
        // With an account in place, sign-in posts channel 7 with the open id and access token. The
        // message of the 2006 refusal is toasted, and the nickname retry screen opens.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, account);
        rule.on("POST /sns", 400, "{\"code\":2006,\"msg\":\"nickname taken\"}");
        click(login.weichatView);
        String body = rule.take("POST /sns").getBody().readUtf8();
        assertTrue(body, body.contains("\"channel\":7") && body.contains("\"openId\":\"wx-open\"") && body.contains("\"accessToken\":\"wx-at\""));
        assertEquals("nickname taken", ShadowToast.getTextOfLatestToast());

        Intent retry = next(login, NicknameSameActivity.class);
        NicknameSameActivity same = Robolectric.buildActivity(NicknameSameActivity.class, retry).setup().get();
        // The retry sends the new name with the same open id, then stores the token and opens
        // home.
        rule.on("POST /sns", "{\"token\":\"t3\",\"refreshToken\":\"r3\",\"gender\":0,\"name\":\"amy2\"}");
        type(same, R.id.nameEdit, "amy2");
        click(same.okTv);
        body = rule.take("POST /sns").getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"amy2\"") && body.contains("\"openId\":\"wx-open\""));
        assertEquals("t3", AccountManager.getInstance(app).getToken());
        next(same, HomeActivity.class);
    }
}
