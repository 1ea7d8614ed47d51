/*
 * Robolectric test that walks one user through the onboarding screens, from body type to the
 * finished report, against canned HTTP replies held by the ServerRule. Each screen is reached with
 * rule.open from the screen before it. Inputs set on earlier screens, such as gender, height,
 * weight, template and checked boxes, all have to reach the single POST body checked near the end.
 * Io-scheduler work is routed onto rule.clock, so a reply only arrives when the test advances that
 * clock or calls settle. The screens therefore have to be driven in the order the app starts them.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.widget.LineItemLayout;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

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

/** Onboarding body profile (job A9): body type, sport template, goal, body parts, habits and injuries, report. */
@RunWith(RobolectricTestRunner.class)
public class BodyProfileTest {

    /**
     * Provides the mock server, the signed-in token, the controllable clock and the helpers used
     * to open started activities and to take recorded requests.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Template list reply. The first template has one position, Arms with value 2, and two details
     * valued 1 and 2. The second template skips positions and has none; the test picks row 0, so
     * only the first is used.
     */
    private static final String TEMPLATES = "[{\"id\":\"tpl-1\",\"name\":\"Slim\",\"description\":\"lose fat\",\"skipPosition\":false,"
            + "\"positions\":[{\"name\":\"Arms\",\"value\":2,\"details\":[{\"description\":\"upper\",\"value\":1},{\"description\":\"lower\",\"value\":2}]}]},"
            + "{\"id\":\"tpl-2\",\"name\":\"Run\",\"description\":\"endurance\",\"skipPosition\":true}]";

    /**
     * Report reply for the profile POST; the test checks only that the flow moves on to the
     * completion page after it.
     */
    private static final String REPORT = "{\"score\":72,\"scoreDesc\":\"good\",\"weight\":50.0,\"shape\":0.25,\"bmi\":19,"
            + "\"shapeDesc\":\"fit\",\"bmiDesc\":\"normal\",\"title\":\"Your body\",\"exceed\":\"60%\",\"shapeProgress\":0.4,\"bmiProgress\":0.5,\"infos\":[]}";

    /**
     * Runs before each test, so every screen built afterwards schedules its io work on rule.clock.
     */
    @Before
    public void deliverOnTheMainLooper() {
        // Requests run when the test lets them (settle), so a screen that loads in onCreate gets its reply once it
        // is on screen, as on a device.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
    }

    /**
     * Settling after the click lets any request the click starts, and the reply to it, finish
     * before the caller asserts.
     */
    private void click(View view) {
        view.performClick();
        rule.settle();
    }

    /**
     * Sends a zero-length tap at (1, 1) through dispatchTouchEvent. This reaches the view's touch
     * handling rather than only its click listener, which performClick would call.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * A full run must produce exactly one POST with every chosen field, and only after the last
     * dialog is confirmed.
     */
    @Test
    public void bodyTypeToReportSendsTheWholeProfileOnce() throws Exception {
        rule.signIn("t1");
        rule.on("GET /v2/profiles/template", TEMPLATES).on("POST /v2/profiles", REPORT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyTypeActivity.class)
                .putExtra("ProfileV2Request.Tag", new Gson().fromJson("{\"gender\":1}", ProfileV2Request.class));
        // Moving the clock 300 ms forward and then draining the main looper lets the work this
        // screen schedules on creation run before anything is clicked.
        BodyTypeActivity body = Robolectric.buildActivity(BodyTypeActivity.class, intent).setup().get();
        rule.clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();

        // Pressing next before any value is picked must not start the next screen.
        click(body.nextBt);
        assertNull(shadowOf(body).getNextStartedActivity());
        touch(body.heightPicker);
        touch(body.weightPicker);
        // The height shown as 160cm turns up in the body as 1.6, and the weight 50kg as 50.0.
        assertEquals("160cm", body.heightView.getText().toString());
        assertEquals("50kg", body.weightView.getText().toString());
        click(body.nextBt);

        SportActivity sport = rule.open(body, SportActivity.class);
        // The gender 1 passed in the intent extra becomes the gender query parameter of the
        // template request.
        assertEquals("1", rule.take("GET /v2/profiles/template").getRequestUrl().queryParameter("gender"));
        click(row(sport.sportRecyclerView, 0));

        RequireActivity require = rule.open(sport, RequireActivity.class);
        assertEquals("Slim", require.typeTv.getText().toString());
        click(require.nextBt);

        ShapingActivity shaping = rule.open(require, ShapingActivity.class);
        click(shaping.nextBt);
        // Pressing next with no option checked shows this toast and stays on the page.
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        // Checks the first box of the Arms position, which maps to its first detail, value 1. That
        // is why positions is expected as value 2 with details [1].
        LineItemLayout options = row(shaping.mRecyclerView, 0).findViewById(R.id.mLineItemLayout);
        ((CheckBox) options.getChildAt(0)).setChecked(true);
        click(shaping.nextBt);

        InjuryActivity injury = rule.open(shaping, InjuryActivity.class);
        injury.badhabitB.setChecked(true);
        injury.injuryD.setChecked(true);
        click(injury.nextBt);
        // Pressing next alone sends nothing: waiting 100 ms finds no request until the dialog's
        // positive button is pressed.
        assertNull(rule.server.takeRequest(100, TimeUnit.MILLISECONDS));
        AlertDialog heart = (AlertDialog) ShadowDialog.getLatestDialog();
        click(heart.getButton(AlertDialog.BUTTON_POSITIVE));
        String sent = rule.take("POST /v2/profiles").getBody().readUtf8();
        // The expected fragments tie each input to its field. The checked box B gives badHabit [1]
        // and box D gives injury [3].
        for (String part : new String[]{"\"gender\":1", "\"height\":1.6", "\"weight\":50.0", "\"shape\":0.25", "\"templateId\":\"tpl-1\"",
                "\"positions\":[{\"value\":2,\"details\":[1]}]", "\"badHabit\":[1]", "\"injury\":[3]"}) {
            assertTrue(sent, sent.contains(part));
        }

        PagecompleteActivity complete = rule.open(injury, PagecompleteActivity.class);
        click(complete.startTv);
        // Pressing start opens the home screen with UserTrain_Tag set to true.
        Intent home = next(complete, HomeActivity.class);
        assertTrue(home.getBooleanExtra("UserTrain_Tag", false));
    }
}
