/*
 * Checks three user-list screens against canned server answers: the fans list with its follow-back
 * button, the recent visitors page and the ranking page. Each test stubs the endpoint and opens
 * the screen through its own start helper. It then reads rows with row and text, and reads the
 * sent requests with rule.take. Main-thread work started by a click is run explicitly with
 * rule.main.triggerActions before the outcome is checked.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.data.enums.RankType;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I5-I7: fans and follows, recent visitors, the ranking. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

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
    public void fansListFollowsAFanBack() throws Exception {
        // Bob is listed with followStatus 4. The test expects the plain follow label for that
        // state and the mutual label after following back.
        rule.on("GET /users/u7/fan", "[{\"id\":\"f1\",\"userId\":\"u9\",\"userName\":\"Bob\",\"followStatus\":4}]");
        rule.on("POST /users/u9/follow", "");
        // The true argument with u7 picks the fans list, which the stubbed GET /users/u7/fan path
        // serves.
        FansOrFollowActivity.startWithName(caller, true, "u7", "Ann");
        FansOrFollowActivity page = rule.open(caller, FansOrFollowActivity.class);

        HttpUrl url = rule.take("GET /users/u7/fan").getRequestUrl();
        // The list asks for 20 entries per page.
        assertEquals("20", url.queryParameter("count"));
        View row = row(page.findViewById(R.id.recyclerview), 0);
        TextView follow = row.findViewById(R.id.user_follow_state);
        assertEquals("Bob", text(row, R.id.username));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Runs the main-thread work queued by the follow click, so the POST is recorded and the
        // row updated before the checks.
        rule.main.triggerActions();
        assertNotNull(rule.take("POST /users/u9/follow"));
        // The row is fetched again before its new label is read, rather than reusing the view
        // taken before the click.
        row = row(page.findViewById(R.id.recyclerview), 0);
        assertEquals("互相关注", text(row, R.id.user_follow_state));
    }

    @Test
    public void visitorsPageShowsTheCountsAndVisitors() throws Exception {
        rule.on("GET /visit", "{\"todayCount\":2,\"totalCount\":9,\"isAppVip\":true,"
                + "\"visiterList\":[{\"userId\":\"u3\",\"userName\":\"Cid\",\"lastVisitTime\":\"2020-03-04T10:00:00.000Z\"}]}");
        RecentVisitorsActivity.start(caller);
        RecentVisitorsActivity page = rule.open(caller, RecentVisitorsActivity.class);

        // todayCount 2 and totalCount 9 fill the two header texts, and the state view stays GONE
        // once the list has data.
        assertEquals("今日访问：2", text(page, R.id.tv_today_visitor));
        assertEquals("累计访问：9", text(page, R.id.tv_total_visitor));
        assertEquals(View.GONE, page.findViewById(R.id.commonView).getVisibility());
        View row = row(page.findViewById(R.id.recyclerview), 0);
        assertEquals("Cid", text(row, R.id.tv_user_name));
    }

    @Test
    public void totalRankOpensOnItsTabAndListsTheSportRank() throws Exception {
        rule.on("GET /users/rank", "{\"type\":0,\"sport\":{\"startTime\":\"2020-03-04T00:00:00\","
                + "\"rankList\":[{\"name\":\"Zed\",\"sort\":1,\"userId\":\"z1\",\"time\":60}]}}");
        RankActivity.start(caller, RankType.total.getValue());
        RankActivity page = rule.open(caller, RankActivity.class);

        HttpUrl url = rule.take("GET /users/rank").getRequestUrl();
        // The total rank is requested with type 0 and subType 1.
        assertEquals("0", url.queryParameter("type"));
        assertEquals("1", url.queryParameter("subType"));
        RecyclerView list = null;
        // The ranking list sits in a child fragment of one of the activity's fragments. The loop
        // takes a child whose user-visible hint is set and whose view exists; if several match,
        // the last one wins. If none matches, list stays null and row fails below.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment sub : f.getChildFragmentManager().getFragments()) {
                if (sub.getUserVisibleHint() && sub.getView() != null) {
                    list = sub.getView().findViewById(R.id.recycler_view);
                }
            }
        }
        View row = row(list, 0);
        // The single stubbed entry, Zed, is the first row.
        assertEquals("Zed", text(row, R.id.tv_name));
    }
}
