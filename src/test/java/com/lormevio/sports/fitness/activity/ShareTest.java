package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.activity.UserPageTest.clickText;
import static com.lormevio.sports.fitness.activity.UserPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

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

/** O1-O2: sharing a moment, sharing a training as an image. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final TestScheduler main = new TestScheduler();
    private Activity caller;

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        rule.signIn("tok");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            main.triggerActions();
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void momentMenuShareOpensTheShareSheet() throws Exception {
        rule.on("GET /users/me1/moments", "{\"moments\":[{\"id\":\"m1\",\"type\":0,\"self\":true,\"content\":\"hello\","
                + "\"createTime\":\"2020-03-04T10:00:00.000Z\",\"likeCount\":0,\"commentCount\":0}]}");
        MyNewActionActivity.start(caller, "me1", true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MyNewActionActivity page = Robolectric.buildActivity(MyNewActionActivity.class, intent).setup().get();
        settle();

        row(page.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.deleteView).performClick();
        clickText(ShadowDialog.getLatestDialog(), "分享");
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        assertEquals("分享到", ((TextView) sheet.getContentView().findViewById(R.id.titleTv)).getText().toString());
        sheet.getContentView().findViewById(R.id.cancelTv).performClick();
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void trainingShareShowsTheTotalsAndSharesTheImage() throws Exception {
        rule.on("POST /events", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LessonPlanPostBodyModel plan = new Gson().fromJson("{\"title\":\"Core 1\"}", LessonPlanPostBodyModel.class);
        TrainShareActivity.start(caller, plan, 300, 4, 30 * 60 * 1000);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TrainShareActivity page = Robolectric.buildActivity(TrainShareActivity.class, intent).setup().get();
        settle();

        assertEquals("300", page.tvBottomCalorie.getText().toString());
        assertEquals("4", page.tvBottomTrainCount.getText().toString());
        assertEquals("30", page.tvBottomDuration.getText().toString());
        assertEquals("Core 1", page.tvUserTrainTitle.getText().toString());
        page.tvShare.performClick();
        settle();
        PopupWindow sheet = popup();
        assertNotNull(sheet);
        sheet.getContentView().findViewById(R.id.wechatImageView).performClick();
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(rule.take("POST /events"));
    }
}
