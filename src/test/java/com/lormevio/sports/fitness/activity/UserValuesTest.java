/*
 * Covers the achievements list, the charm detail page and the report form. Each is opened from a
 * host activity against one stubbed endpoint. The checks read what the screens build from the
 * answer: the group and badge rows, a dialog for an unearned badge, a sentence made from the charm
 * values, and the JSON body of the report. The report test also checks that submitting before a
 * reason is chosen gives a warning toast.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** I8-I10: achievements, wealth and charm levels, reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class UserValuesTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private Activity caller;

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        caller = host();
    }

    @Test
    public void achievementsListGroupsAndExplainsAnUnearnedBadge() throws Exception {
        // One group, Running, holding one badge not yet earned (get is false).
        rule.on("GET /achievements/v2", "{\"userName\":\"Me\",\"list\":[{\"newStyle\":false,\"name\":\"Running\","
                + "\"list\":[{\"get\":false,\"name\":\"10km\",\"description\":\"Run 10 km\"}]}]}");
        NewGainActivity.start(caller);
        NewGainActivity page = rule.open(caller, NewGainActivity.class);

        // The list is flat: row 0 is the group header and row 1 its badge.
        assertEquals("Running", text(row(page.findViewById(R.id.mRecyclerView), 0), R.id.group_name_tv));
        View badge = row(page.findViewById(R.id.mRecyclerView), 1);
        assertEquals("10km", text(badge, R.id.item_achievement_name));
        badge.performClick();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.achievement_name);
        // The dialog title wraps the badge name, here 10km, in a fixed phrase.
        assertEquals("获取10km勋章", name.getText().toString());
    }

    @Test
    public void charmDetailShowsTheLevelAndWhatIsMissing() throws Exception {
        // needValues 20 and winRate 50% end up in the next-level sentence, and curLevel Lv3 is
        // shown as is. The true flag in startDetail goes with the charm layout, which is expected
        // to be visible.
        rule.on("GET /users/u7/values", "{\"charmDetails\":{\"curLevel\":\"Lv3\",\"curValues\":\"80\",\"needValues\":\"20\","
                + "\"winRate\":\"50%\",\"processBar\":0.8},\"wealthDetails\":{\"curLevel\":\"Lv1\"}}");
        WealthAndCharmDetailActivity.startDetail(caller, true, "Ann", "u7");
        WealthAndCharmDetailActivity page = rule.open(caller, WealthAndCharmDetailActivity.class);

        assertEquals("Lv3", text(page, R.id.current_level));
        assertEquals("距离下一等级还差20分，击败了50%的用户", text(page, R.id.tv_next_string));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_charm_layout).getVisibility());
    }

    @Test
    public void reportSendsTheChosenReasonAndTextThenCloses() throws Exception {
        rule.on("POST /chat/u7/report", "");
        ReportUserActivity.start(caller, "u7");
        ReportUserActivity page = rule.open(caller, ReportUserActivity.class);

        page.findViewById(R.id.report_submit).performClick();
        ShadowLooper.idleMainLooper();
        // Submitting with no reason chosen gives the choose-a-type toast.
        assertEquals("请选择举报类型！", ShadowToast.getTextOfLatestToast());
        // Row 1 of the reasons is sent as type 4.
        row(page.findViewById(R.id.recycler_view), 1).performClick();
        ((EditText) page.findViewById(R.id.report_edittext)).setText(" spam links ");
        // The padded text is sent trimmed, as the content assertion shows.
        page.findViewById(R.id.report_submit).performClick();
        ShadowLooper.idleMainLooper();
        rule.main.triggerActions();

        RecordedRequest report = rule.take("POST /chat/u7/report");
        JSONObject body = new JSONObject(report.getBody().readUtf8());
        assertEquals(4, body.getInt("type"));
        assertEquals("spam links", body.getString("content"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // A successful report closes the form.
        assertTrue(page.isFinishing());
    }
}
