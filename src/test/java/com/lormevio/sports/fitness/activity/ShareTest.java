/*
 * Tests two share paths against the fake server. A moment's menu leads through a share sheet to
 * the in-app repost screen, carrying the moment's id. The training share screen shows the totals
 * it was started with, then reports a failed and a successful image share, sending an event only
 * on success. ShareAction's outcome is set within a test and reset after each one.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.activity.UserPageTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O1-O2: sharing a moment, sharing a training as an image. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private Activity caller;

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        caller = host();
    }

    @After
    public void tearDown() {
        // Puts the share outcome back to false, which the training test expects at its start.
        ShareAction.setResult(false);
    }

    private static PopupWindow popup() {
        // Returns the popup most recently shown in the app, so each call sees the sheet the last
        // click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void momentMenuShareOffersTheInAppRepost() throws Exception {
        rule.on("GET /users/me1/moments", "{\"moments\":[{\"id\":\"m1\",\"type\":0,\"self\":true,\"content\":\"hello\","
                + "\"createTime\":\"2020-03-04T10:00:00.000Z\",\"likeCount\":0,\"commentCount\":0}]}");
        MyNewActionActivity.start(caller, "me1", true);
        MyNewActionActivity page = rule.open(caller, MyNewActionActivity.class);

        // The moment's row is taken at index 1. Its menu button opens a dialog whose share item
        // opens the sheet.
        row(page.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.deleteView).performClick();
        clickText(ShadowDialog.getLatestDialog(), "分享");
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.tryImageView).performClick();
        // Choosing the in-app repost closes the sheet, then the repost screen opens.
        assertTrue(!sheet.isShowing());
        Intent repost = next(page, ActionShareTryActivity.class);
        assertEquals("m1", repost.getStringExtra(ActionShareTryActivity.MOMENT_ID_TAG));
    }

    @Test
    public void trainingShareShowsTheTotalsAndSharesTheImage() throws Exception {
        rule.on("POST /events", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LessonPlanPostBodyModel plan = new Gson().fromJson("{\"title\":\"Core 1\"}", LessonPlanPostBodyModel.class);
        // Starts with 300 calories, 4 trainings and 30 minutes given in milliseconds, which show
        // as 300, 4 and 30.
        TrainShareActivity.start(caller, plan, 300, 4, 30 * 60 * 1000);
        TrainShareActivity page = rule.open(caller, TrainShareActivity.class);

        assertEquals("300", page.tvBottomCalorie.getText().toString());
        assertEquals("4", page.tvBottomTrainCount.getText().toString());
        assertEquals("30", page.tvBottomDuration.getText().toString());
        assertEquals("Core 1", page.tvUserTrainTitle.getText().toString());
        page.tvShare.performClick();
        rule.settle();
        PopupWindow sheet = popup();
        assertNotNull(sheet);
        // With the outcome still false, the share reports failure by toast and no event is posted.
        sheet.getContentView().findViewById(R.id.wechatImageView).performClick();
        rule.settle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(rule.take("POST /events"));

        // Once the outcome is true, the same steps report success and post the event.
        ShareAction.setResult(true);
        page.tvShare.performClick();
        rule.settle();
        popup().getContentView().findViewById(R.id.wechatImageView).performClick();
        rule.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(rule.take("POST /events"));
    }
}
