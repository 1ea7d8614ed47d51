/*
 * Drives the team screens under Robolectric against canned server answers. Each test registers
 * responses with rule.on and opens a screen the way the app launches it. It then checks what the
 * views show and, through rule.take, which requests the screen sent. setUp signs in and saves me1
 * as the local user, so the TEAM answer's self member and the /users/me1 paths line up. The invite
 * test walks a refused request, a confirmation dialog and a retry, so the order of its rule.on
 * calls matters.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5-J8: a team's page and chat, another user's team, inviting, finding teammates. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private Activity caller;

    /**
     * Two members in list order, the self one first. Both the own-team test and the other-user
     * test expect Me in the a slot and Bob in the b slot, so reordering the members breaks both.
     */
    private static final String TEAM = "{\"status\":1,\"friendliness\":1,\"trainDays\":3,"
            + "\"startTime\":\"2020-03-01T00:00:00.000Z\",\"endTime\":\"2020-03-07T00:00:00.000Z\","
            + "\"members\":[{\"self\":true,\"name\":\"Me\",\"userId\":\"me1\"},{\"self\":false,\"name\":\"Bob\",\"userId\":\"u9\",\"isAppVip\":true}]}";

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        // The id me1 here matches the userId of TEAM's self member and the /users/me1/team path
        // that the first test stubs.
        UserUtils.saveUserBaseInfo(RuntimeEnvironment.getApplication(), "me1", "Me", null, false, true);
        caller = host();
    }

    @Test
    public void runningTeamShowsBothMembersAndTheChatAndSendsAMessage() throws Exception {
        rule.on("GET /users/me1/team", TEAM);
        rule.on("GET /teams/t1/chatrecords", "[{\"id\":\"r1\",\"type\":0,\"content\":\"go!\",\"createTime\":\"2020-03-02T10:00:00.000Z\"}]");
        // An empty answer is enough for the send, because the test reads only the request it
        // produced.
        rule.on("POST /teams/t1/chatrecords", "");
        TeamDetailsActivity.launchWithExtras(caller, TeamDetailsActivity.TYPE_RUNNING, "me1", "t1");
        TeamDetailsActivity page = rule.open(caller, TeamDetailsActivity.class);

        View running = page.findViewById(R.id.runningView);
        assertEquals("Me", text(running, R.id.aNameTv));
        assertEquals("Bob", text(running, R.id.bNameTv));
        // Row 0 of the chat list is the single stubbed record, so its content is go!.
        assertEquals("go!", text(row(page.findViewById(R.id.chatRecyclerView), 0), R.id.contentTv));

        ((EditText) page.findViewById(R.id.commentEdit)).setText("hello team");
        page.findViewById(R.id.sendTv).performClick();
        // settle runs the pending send before the recorded POST is taken.
        rule.settle();
        JSONObject body = new JSONObject(rule.take("POST /teams/t1/chatrecords").getBody().readUtf8());
        // The typed text goes out as content with type 0, the same type as the stubbed chat
        // record.
        assertEquals("hello team", body.getString("content"));
        assertEquals(0, body.getInt("type"));
    }

    @Test
    public void anotherUsersTeamShowsTheTeamAndFormerTeammates() throws Exception {
        rule.on("GET /users/u9/team", TEAM);
        rule.on("GET /users/u9/formerteammates", "{\"page\":1,\"currentPage\":1,\"memberInfos\":[{\"name\":\"Cid\",\"userId\":\"u3\"}]}");
        UserTeamInformationActivity.start(caller, UserTeamInformationActivity.TEAM_TYPE_JOINED, "u9", "t1", null, "Bob");
        UserTeamInformationActivity page = rule.open(caller, UserTeamInformationActivity.class);

        // The first former-teammates page is requested as page 0, although the answer reports page
        // 1.
        assertEquals("0", rule.take("GET /users/u9/formerteammates").getRequestUrl().queryParameter("page"));
        assertEquals("Me", page.aNameTv.getText().toString());
        assertEquals("Bob", page.bNameTv.getText().toString());
        // A single former teammate in the answer is enough for the group to be shown, and Cid
        // fills its first row.
        assertEquals(View.VISIBLE, page.friendViewGroup.getVisibility());
        assertEquals("Cid", text(row(page.oldfriendView, 0), R.id.nameTv));
    }

    @Test
    public void findTeammatesRefreshesAndInvitesAfterTurningTeamsOn() throws Exception {
        rule.on("GET /teams/users", "[{\"id\":\"u9\",\"userId\":\"u9\",\"userName\":\"Bob\",\"enableTeam\":true}]");
        Intent intent = new Intent(caller, FindTeammateActivity.class);
        FindTeammateActivity page = rule.open(FindTeammateActivity.class, intent);

        Fragment match = page.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = match.getView().findViewById(R.id.recyclerview);
        View bob = row(list, 0);
        assertEquals("Bob", text(bob, R.id.user_name));
        SwipeRefreshLayout swipe = match.getView().findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reading that field
        // by reflection lets the test fire the same onRefresh that a pull-down would. If the
        // support library renames the field, this lookup throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        rule.settle();
        // The first recorded GET is the load made on opening. It is dropped so that the next take
        // shows the refresh sent a second one.
        rule.take("GET /teams/users");
        assertTrue(rule.take("GET /teams/users") != null);

        // The apply button opens ApplyForTeamActivity. Its answers are stubbed before the send
        // click, not before this click.
        row(list, 0).findViewById(R.id.apply_to_team_button).performClick();
        // The first invite gets a 400 carrying code 2205. The confirmation dialog clicked below
        // appears after this refusal.
        rule.on("POST /teams/notifications", 400, "{\"code\":2205,\"msg\":\"teams off\"}");
        rule.on("POST /teams/on", "");
        ApplyForTeamActivity apply = rule.open(page, ApplyForTeamActivity.class);
        apply.contentEdittext.setText("Shall we?");
        apply.getEndTextView().performClick();
        rule.settle();
        // Rebinding the path to an empty success answer makes the invite sent after the dialog's
        // positive button succeed.
        rule.on("POST /teams/notifications", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();

        // Drops the refused first invite, so the next take returns the retried one, whose body
        // carries the target user and the text.
        rule.take("POST /teams/notifications");
        JSONObject invite = new JSONObject(rule.take("POST /teams/notifications").getBody().readUtf8());
        assertEquals("u9", invite.getString("userId"));
        assertEquals("Shall we?", invite.getString("content"));
        assertEquals("组队邀请发送成功", ShadowToast.getTextOfLatestToast());
    }
}
