/*
 * Drives two dialogs that several screens share, against canned server answers registered on
 * ServerRule. The loading case routes io work onto the rule's clock so the request stays pending
 * while the dialog is checked, and then lets it finish. The report case opens the report list
 * twice, first for a moment and then for one of its comments, and reads the body that each chosen
 * item posts.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.widget.LoadingDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Dialogs many screens share (jobs S1-S2). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Each test signs in and registers canned answers on this rule before it opens any screen, so
     * the screen's requests get those answers.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /** S1: a screen's loading dialog covers its request and goes once the request ends. */
    @Test
    public void loadingDialogCoversARequestUntilItEnds() throws Exception {
        rule.signIn("t-1");
        // With io work on the rule's clock, the PUT does not run until triggerActions below, so
        // the dialog can be checked while the request is still pending.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        rule.on("PUT /users", "");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NickNameActivity.class).putExtra(NickNameActivity.EXTRA_NAME_KEY, "amy")).setup().get();
        nick.okTv.performClick();
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof com.pelrorex.tryfits.common.dialog.LoadingDialog);
        assertTrue(loading.isShowing());
        // The dialog must not be cancelable, so the user cannot dismiss it by hand while the
        // request is running.
        assertFalse(shadowOf(loading).isCancelable());

        // triggerActions runs the queued request at the current clock time. The dialog is only
        // expected to be gone after a further 200 ms on the clock and an idle main looper.
        rule.clock.triggerActions();
        rule.clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
    }

    /** S1 (report dialog): the chosen reason is reported for the moment, or for its comment. */
    @Test
    public void reportDialogSendsTheChosenReasonForMomentOrComment() throws Exception {
        rule.signIn("t-1");
        rule.on("POST /moments/m-1/report", "").on("POST /moments/m-1/comment/c-1/report", "");
        Activity host = host();
        LoadingDialog report = new LoadingDialog();
        report.show(host, "m-1", null);
        // Item index 2 sends type 2. In the second round, item 7 sends type 0, so a list position
        // and the type it posts are not the same number.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("{\"type\":2}", rule.take("POST /moments/m-1/report").getBody().readUtf8());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // A non-null comment id moves the report to the comment's path under the same moment, and
        // the moment path is not used.
        report.show(host, "m-1", "c-1");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(7);
        ShadowLooper.idleMainLooper();
        assertEquals("{\"type\":0}", rule.take("POST /moments/m-1/comment/c-1/report").getBody().readUtf8());
    }
}
