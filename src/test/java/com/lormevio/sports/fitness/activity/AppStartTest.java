package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.laidOut;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.application.Fitness;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.service.CheckDomainService;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Starts the program as its host does: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Supplies sign-in state, stubbed routes, the test clock and helpers for opening screens.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void launcherOpensWithItsViewsBoundThenLeadsASignedOutUserToSignIn() throws Exception {
        // Signed out, so after the splash delay the splash leads to PhoneActivity.
        rule.signOut();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Fitness);

        // The launcher is resolved from the manifest rather than named directly, so the test fails
        // if the declared launcher changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashVideoActivity.class, launcher);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ImageView adImage = splash.findViewById(R.id.splashAdImage);
        assertNotNull(adImage);
        // assertSame shows that the public field is bound to the view from the layout and is not a
        // separate instance.
        assertSame(adImage, ((SplashVideoActivity) splash).splashAdImage);

        // The splash waits on the rule's clock: advancing one second and idling the main looper
        // lets it start the next screen and finish.
        rule.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Intent next = next(splash, PhoneActivity.class);
        assertTrue(splash.isFinishing());
        Activity phone = Robolectric.buildActivity(PhoneActivity.class, next).setup().get();
        assertSame(phone.findViewById(R.id.phoneEdit), ((PhoneActivity) phone).phoneEdit);
    }

    /** A2: a signed-in user gets the version and config stored, the domain check started, and home with a tapped notification's uri. */
    @Test
    public void signedInLaunchStoresConfigStartsDomainCheckAndHandsTheNotificationUriToHome() throws Exception {
        rule.signIn("t-start");
        rule.on("GET /config", "{\"feedbackUrl\":\"http://pages.test/feedback\"}").on("GET /version", "{\"versioncode\":7}");
        Application app = RuntimeEnvironment.getApplication();
        // The TRY_URL extra is put on the launch intent and must reach the home intent unchanged.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("TRY_URL", "tryyoga://home?des=vip");
        Activity splash = Robolectric.buildActivity(SplashVideoActivity.class, launch).setup().get();
        // Config and version are already stored once setup returns, before the clock moves, and
        // the domain check is the next service started.
        assertEquals("http://pages.test/feedback", PreferenceUtils.getInstance(app).getString("APPCONFIG_FEEDBACKURL_KEY", null));
        assertEquals(7, UpdateInfoCache.getUpdateInfo(app).getVersioncode().intValue());
        assertEquals(CheckDomainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        rule.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Intent home = next(splash, HomeActivity.class);
        assertEquals("tryyoga://home?des=vip", home.getStringExtra("TRY_URL"));
    }

    /** A2: an expired token on any request signs the user out through the launcher to the login screen. */
    @Test
    public void expiredTokenSendsTheUserThroughTheLauncherToLoginWithTokensDropped() throws Exception {
        rule.signIn("t-old");
        // A 401 with code 2001 answers the save that the nickname screen sends when ok is tapped.
        rule.on("PUT /users", 401, "{\"code\":2001,\"msg\":\"token expired\"}");
        Application app = RuntimeEnvironment.getApplication();
        NickNameActivity screen = Robolectric.buildActivity(NickNameActivity.class,
                new Intent(app, NickNameActivity.class).putExtra(NickNameActivity.EXTRA_NAME_KEY, "amy")).setup().get();
        screen.okTv.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // The rejected request finishes the screen and restarts the splash. That splash finds both
        // tokens dropped and routes to LoginActivity.
        Intent logout = next(screen, SplashVideoActivity.class);

        Activity splash = Robolectric.buildActivity(SplashVideoActivity.class, logout).setup().get();
        assertNull(AccountManager.getInstance(app).getToken());
        assertNull(AccountManager.getInstance(app).getRefreshToken());
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * The start against the backend stand-in (stubs/server): the app is pointed at it through its debug screen, then
     * a new user goes from the launcher through sign-up with the code the stand-in sent to the home screen's content.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void newUserSignsUpAgainstTheStandInBackendAndReachesHome() throws Exception {
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        StandInServer backend = StandInServer.start(0, null, new PrintStream(sms, true));
        try {
            rule.signOut();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            DebugActivity debug = rule.open(DebugActivity.class, new Intent(app, DebugActivity.class));
            ((EditText) debug.findViewById(R.id.debug_edittext)).setText(backend.baseUrl());
            click(debug.okBT);
            next(debug, SplashVideoActivity.class);
            assertEquals(backend.baseUrl(), PreferenceUtils.getInstance(app).getString(ApiEndpoints.baseUrlKey, null));

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashVideoActivity.class, launch).setup().get();
            rule.clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            PhoneActivity phone = rule.open(splash, PhoneActivity.class);
            ((EditText) phone.findViewById(R.id.phoneEdit)).setText("13900000001");
            click(phone.okTv);
            Matcher code = Pattern.compile("13900000001: your code is (\\d{4})").matcher(sms.toString());
            assertTrue(sms.toString(), code.find());

            RegisterActivity register = rule.open(phone, RegisterActivity.class);
            ((EditText) register.findViewById(R.id.VerifiCodeEdit)).setText(code.group(1));
            ((EditText) register.findViewById(R.id.passwordEdit)).setText("secret1");
            ((EditText) register.findViewById(R.id.passwordConfirmEdit)).setText("secret1");
            // Each click idles the main looper, so the next screen has been started before
            // rule.open looks for it.
            click(register.okTv);
            SelectSexActivity sex = rule.open(register, SelectSexActivity.class);
            click(sex.femaleTv);
            click(sex.okTv);
            AddIconAndNickActivity profile = rule.open(sex, AddIconAndNickActivity.class);
            ((EditText) profile.findViewById(R.id.nameEdit)).setText("trail fox");
            click(profile.okTv);

            // From home onward, RxJava io work runs on the rule's clock and the main thread is
            // held. The tall screen set in @Config gives the train list room for the rows read
            // below.
            RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
            rule.holdMainThread();
            HomeActivity home = rule.open(profile, HomeActivity.class);
            View train = home.getSupportFragmentManager().findFragmentByTag("TRAIN_TAG").getView();
            RecyclerView list = laidOut(train.findViewById(R.id.train_recyclerView));
            // Row 0 shows the nickname chosen during sign-up, and rows 3 and 4 are section bars
            // with fixed titles.
            assertEquals("trail fox", text(row(list, 0), R.id.tv_user_name));
            assertEquals("专项训练", text(row(list, 3), R.id.tv_bar_name));
            assertEquals("热门课程", text(row(list, 4), R.id.tv_bar_name));
        } finally {
            // Stopping the backend and resetting the stored base URL keep later tests off this
            // server.
            backend.stop();
            PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putString(ApiEndpoints.baseUrlKey, "");
        }
    }

    /**
     * Clicks and then idles the main looper, so work the click posted has run before the next
     * assertion.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
