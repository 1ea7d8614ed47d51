/*
 * Drives the message screens under Robolectric against canned server replies. Each test registers
 * replies with the rule, starts a screen from a host activity and taps its views. It then checks
 * the rows shown, the toasts and the requests the screen sent. setUp calls holdMainThread, signs
 * in and saves a base user before any screen opens, and every tap that sends a request is followed
 * by rule.settle() before its effects are checked. Times in the replies are built from the current
 * clock, so the screens see them as recent.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1-J4: the message centre, notifications, private letters and their settings. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Host activity every screen in this class is started from; rule.open(caller, X) then opens
     * the X that the static starter launched from it.
     */
    private Activity caller;

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
        // Stores "me1" as the current user, the same id the chat tests pass as the own id.
        UserUtils.saveUserBaseInfo(RuntimeEnvironment.getApplication(), "me1", "Me", null, false, true);
        caller = host();
    }

    private static String now() {
        return ago(0);
    }

    /**
     * Formats the current time minus millis as an ISO-8601 UTC timestamp with milliseconds; for
     * example, ago(60000) is one minute before now. The pattern writes a literal Z, so the zone
     * must be set to UTC for the text to be right.
     */
    private static String ago(long millis) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date(System.currentTimeMillis() - millis));
    }

    /** Notifications stay stored across tests, so rows are found by their text. */
    private static View invite(RecyclerView list, String content) {
        // The loop has no upper bound and ends only by returning a match, so callers must pass a
        // content that some row really has.
        for (int i = 0; ; i++) {
            View row = row(list, i);
            if (content.equals(text(row, R.id.message_content))) {
                return row;
            }
        }
    }

    @Test
    public void messageCentreShowsCountsAndStoredLettersThenOpensTheSystemMessages() throws Exception {
        // The type 2 entry's count of 3 is what the counts row shows below; the type 0 entry's
        // count of 1 is not asserted anywhere.
        rule.on("GET /notifications/new", "[{\"type\":2,\"count\":3},{\"type\":0,\"count\":1}]");
        // unReadCount 2 fills the letter row's badge; after the title bar's end button is tapped,
        // the badge is expected to be hidden.
        rule.on("GET /chat", "[{\"userId\":\"u9\",\"name\":\"Bob\",\"content\":\"hi there\",\"createTime\":\"" + now()
                + "\",\"unReadCount\":2}]");
        MessageCenterActivity.start(caller);
        MessageCenterActivity page = rule.open(caller, MessageCenterActivity.class);

        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        View counts = row(list, 0);
        assertEquals("3", text(counts, R.id.systemNumberTv));
        View letter = row(list, 1);
        assertEquals("Bob", text(letter, R.id.nameTv));
        assertEquals("hi there", text(letter, R.id.contentTv));
        assertEquals("2", text(letter, R.id.numberTv));

        page.getEndTextView().performClick();
        rule.settle();
        // The row is looked up again after the settle because RecyclerView may rebind rows when
        // its data changes, so the old letter view need not show the current state.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.numberTv).getVisibility());
        counts.findViewById(R.id.systemViewGroup).performClick();
        // Fails unless the tap on the counts row started MessageSystemActivity.
        next(page, MessageSystemActivity.class);
    }

    @Test
    public void systemMessagesAcceptATeamInviteAndKeepItAfterARefresh() throws Exception {
        // A type 1 notification with teamInviteType 0 is an invite whose row has the agree button
        // tapped below.
        rule.on("GET /notifications/2", "[{\"_id\":\"n1\",\"type\":1,\"teamInviteType\":0,\"unRead\":true,"
                + "\"content\":\"Ann wants to team up\",\"createTime\":\"" + now() + "\"}]");
        // An empty reply body is enough for the accept to count as a success.
        rule.on("PUT /teams/notifications/n1", "");
        MessageSystemActivity.start(caller);
        MessageSystemActivity page = rule.open(caller, MessageSystemActivity.class);

        RecyclerView list = page.findViewById(R.id.message_recyclerview);
        invite(list, "Ann wants to team up").findViewById(R.id.agree_apply_team).performClick();
        rule.settle();
        assertNotNull(rule.take("PUT /teams/notifications/n1"));
        assertEquals("组队成功\n快去跟队友打声招呼吧！", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
        // The refresh is fired through SwipeRefreshLayout's private mListener field, read by
        // reflection, so the page's own listener runs without a simulated swipe. This breaks if
        // the support library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        rule.settle();
        // The refreshed reply is the same stub, which carries no accepted state, yet the row must
        // still show the accepted status.
        assertEquals("组队成功", text(invite(list, "Ann wants to team up"), R.id.team_apply_status));
    }

    @Test
    public void anInviteTheServerCallsExpiredIsMarkedSoAndOtherFailuresOnlyTell() throws Exception {
        // Two invites with distinct contents "a" and "b", so invite() can find each row even with
        // rows left over from earlier tests.
        rule.on("GET /notifications/2", "[{\"_id\":\"n3\",\"type\":1,\"teamInviteType\":0,\"content\":\"a\",\"createTime\":\"" + now()
                + "\"},{\"_id\":\"n4\",\"type\":1,\"teamInviteType\":0,\"content\":\"b\",\"createTime\":\"" + ago(60000) + "\"}]");
        // Code 2212 is the failure the screen turns into the expired status on the row; code 4000
        // stands for any other failure.
        rule.on("PUT /teams/notifications/n3", 400, "{\"code\":2212,\"msg\":\"invite expired\"}");
        rule.on("PUT /teams/notifications/n4", 400, "{\"code\":4000,\"msg\":\"try later\"}");
        MessageSystemActivity.start(caller);
        MessageSystemActivity page = rule.open(caller, MessageSystemActivity.class);
        RecyclerView list = page.findViewById(R.id.message_recyclerview);

        invite(list, "a").findViewById(R.id.agree_apply_team).performClick();
        rule.settle();
        assertEquals("invite expired", ShadowToast.getTextOfLatestToast());
        assertEquals("邀请已过期", text(invite(list, "a"), R.id.team_apply_status));
        rule.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        invite(list, "b").findViewById(R.id.agree_apply_team).performClick();
        rule.settle();
        // Any other failure only shows the server's msg as a toast, and the agree button stays
        // visible so the invite can be tried again.
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, invite(list, "b").findViewById(R.id.agree_apply_team).getVisibility());
    }

    @Test
    public void chatShowsTheLettersAndSendsANewOne() throws Exception {
        // The same other-user object is embedded in both the history reply and the send reply.
        String other = "{\"userId\":\"u9\",\"name\":\"Bob\",\"avatarUrl\":\"http://a/b.png\"}";
        rule.on("GET /chat/u9", "{\"otherUser\":" + other + ",\"chatMsgList\":[{\"id\":\"c1\",\"type\":0,"
                + "\"content\":\"hi\",\"createTime\":\"2020-03-04T10:00:00.000Z\",\"self\":false}]}");
        // The chat screen is also given wallet replies (an empty gift list and a balance) besides
        // the chat history.
        rule.on("GET /wallet/tbgifts", "[]");
        rule.on("GET /wallet", "{\"tbBalance\":5}");
        // The send reply holds only the new message c2. Because the list then has two items, the
        // screen must append the reply to the loaded history rather than replace it.
        rule.on("POST /chat/u9", "{\"otherUser\":" + other + ",\"chatMsgList\":[{\"id\":\"c2\",\"type\":0,"
                + "\"content\":\"hello Bob\",\"createTime\":\"2020-03-04T10:05:00.000Z\",\"self\":true}]}");
        // The own id "me1" matches the user saved in setUp.
        PrivateLetterDetailActivity.start(caller, "me1", "u9");
        PrivateLetterDetailActivity chat = rule.open(caller, PrivateLetterDetailActivity.class);

        RecyclerView list = chat.mRecyclerView;
        assertEquals("hi", text(row(list, 0), R.id.leftContentTv));
        ((EditText) chat.findViewById(R.id.chatEdit)).setText("hello Bob");
        chat.findViewById(R.id.chatSendImageView).performClick();
        rule.settle();

        // The message is sent as a JSON body whose content field carries the typed text.
        JSONObject body = new JSONObject(rule.take("POST /chat/u9").getBody().readUtf8());
        assertEquals("hello Bob", body.getString("content"));
        // The input must be cleared once the send succeeds.
        assertEquals("", ((EditText) chat.findViewById(R.id.chatEdit)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("hello Bob", text(row(list, 1), R.id.rightContentTv));
    }

    @Test
    public void chatSettingsBlockTheUser() throws Exception {
        // The reply has ban set to false, so the blacklist box starts unchecked.
        rule.on("GET /chat/u9/setting", "{\"user\":{\"name\":\"Bob\",\"sign\":\"hey\"},\"ban\":false}");
        rule.on("POST /chat/u9/ban", "");
        PrivateLetterSettingActivity.start(caller, "me1", "u9");
        PrivateLetterSettingActivity page = rule.open(caller, PrivateLetterSettingActivity.class);

        assertEquals("Bob", text(page, R.id.nameTv));
        CompoundButton blacklist = page.findViewById(R.id.isBlacklistCB);
        // Checking the box opens a confirm dialog; the ban request is checked only after its
        // positive button is clicked and the rule settles.
        blacklist.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /chat/u9/ban"));
        assertEquals(true, blacklist.isChecked());
    }
}
