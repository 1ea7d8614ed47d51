/*
 * Robolectric tests for user pages: another user's home page with follow and unfollow, its error
 * state and reload, the own page's edit button, deleting an own moment, the answers tab and the
 * album. Each test registers canned responses with rule.on, starts the page from a host activity
 * and opens it through the rule. Results queued on the main scheduler are released with
 * rule.main.triggerActions, and confirm dialogs need ShadowLooper.idleMainLooper first. Unlike the
 * course tests, io work is not routed to a test clock here.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.adapter.UserMomentAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.widget.CommonView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** I1-I4: a user's home page, the own profile, the own moments and the album. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    /**
     * Per-test fixture with the mock server and the main scheduler (rule.main) that the tests
     * flush.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        // The main thread is held so that page updates wait for triggerActions and the tests can
        // check state in between.
        rule.holdMainThread();
        rule.signIn("tok");
    }

    @Test
    public void followThenUnfollowReachTheServerAndTheCounters() throws Exception {
        // followStatus 1 shows 关注. Following sends a POST and raises the fan count from 3 to 4.
        // Unfollowing asks for confirmation, sends a DELETE and returns it to 3.
        rule.on("GET /users/u7/moments", "{\"user\":{\"name\":\"Ann\",\"followStatus\":1,\"fan\":3,\"follow\":2,"
                + "\"likedCount\":5,\"self\":false}}");
        rule.on("POST /users/u7/follow", "");
        rule.on("DELETE /users/u7/follow", "");
        Activity caller = host();
        UserActionActivity.start(caller, "u7", false);
        UserActionActivity page = rule.open(caller, UserActionActivity.class);

        TextView follow = page.findViewById(R.id.followStatusTv);
        assertEquals("Ann", text(page, R.id.nameTv));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        rule.main.triggerActions();
        assertNotNull(rule.take("POST /users/u7/follow"));
        assertEquals("已关注", follow.getText().toString());
        assertEquals("4 粉丝", text(page, R.id.usermomentFanTv));

        // A second click on an already followed user shows a confirm dialog. Only its positive
        // button sends the DELETE.
        follow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        rule.main.triggerActions();
        assertNotNull(rule.take("DELETE /users/u7/follow"));
        assertEquals("关注", follow.getText().toString());
        assertEquals("3 粉丝", text(page, R.id.usermomentFanTv));
    }

    @Test
    public void followingAFanMakesThemMutualAndUnfollowingLeavesThemAFan() throws Exception {
        // followStatus 4 still reads 关注. Following turns the label into 互相关注, and unfollowing goes
        // back to 关注 with the fan count at 3.
        rule.on("GET /users/u7/moments", "{\"user\":{\"name\":\"Ann\",\"followStatus\":4,\"fan\":3,\"follow\":2,\"self\":false}}");
        rule.on("POST /users/u7/follow", "");
        rule.on("DELETE /users/u7/follow", "");
        Activity caller = host();
        UserActionActivity.start(caller, "u7", false);
        UserActionActivity page = rule.open(caller, UserActionActivity.class);

        TextView follow = page.findViewById(R.id.followStatusTv);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        rule.main.triggerActions();
        assertEquals("互相关注", follow.getText().toString());
        follow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        rule.main.triggerActions();
        assertEquals("关注", follow.getText().toString());
        assertEquals("3 粉丝", text(page, R.id.usermomentFanTv));
    }

    @Test
    public void aFailedLoadShowsTheServerMessageAndReloadBringsThePage() throws Exception {
        // A 500 response leaves the state view visible with the server's msg text.
        rule.on("GET /users/u7/moments", 500, "{\"code\":500,\"msg\":\"server busy\"}");
        Activity caller = host();
        UserActionActivity.start(caller, "u7", false);
        UserActionActivity page = rule.open(caller, UserActionActivity.class);

        CommonView state = page.findViewById(R.id.mCommonView);
        assertEquals(View.VISIBLE, state.getVisibility());
        ArrayList<View> found = new ArrayList<>();
        state.findViewsWithText(found, "server busy", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The response is registered again with success before the retry click. Clicking the
        // parent of the message view reloads, and the state view hides.
        rule.on("GET /users/u7/moments", "{\"user\":{\"name\":\"Ann\",\"followStatus\":1,\"fan\":0,\"follow\":0,\"self\":false}}");
        ((View) found.get(0).getParent()).performClick();
        rule.main.triggerActions();
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("Ann", text(page, R.id.nameTv));
    }

    @Test
    public void ownPageEditOpensTheProfileWithTheServersNameAndSign() throws Exception {
        // self true turns the follow button into 编辑. Clicking it opens the profile page, which
        // reads the name and sign from /users/simple.
        rule.on("GET /users/me1/moments", "{\"user\":{\"name\":\"Me\",\"followStatus\":1,\"fan\":0,\"follow\":0,\"self\":true}}");
        rule.on("GET /users/simple", "{\"name\":\"Me\",\"sign\":\"run daily\"}");
        Activity caller = host();
        UserActionActivity.start(caller, "me1", true);
        UserActionActivity page = rule.open(caller, UserActionActivity.class);
        assertEquals("编辑", text(page, R.id.followStatusTv));

        page.findViewById(R.id.followStatusTv).performClick();
        PersonalCenterActivity profile = rule.open(page, PersonalCenterActivity.class);
        assertEquals("Me", text(profile, R.id.nameTv));
        assertEquals("run daily", text(profile, R.id.signTv));
    }

    @Test
    public void deletingAnOwnMomentSendsTheDeleteAndDropsTheRow() throws Exception {
        rule.on("GET /users/me1/moments", "{\"moments\":[{\"id\":\"m1\",\"type\":0,\"self\":true,\"content\":\"hello\","
                + "\"createTime\":\"2020-03-04T10:00:00.000Z\",\"likeCount\":0,\"commentCount\":0}]}");
        rule.on("DELETE /moments/m1", "");
        Activity caller = host();
        MyNewActionActivity.start(caller, "me1", true);
        MyNewActionActivity page = rule.open(caller, MyNewActionActivity.class);

        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // Row 0 is not the moment: after deletion the adapter still has 2 items and position 0 has
        // type TYPE_WEALTH.
        View row = row(list, 1);
        assertEquals("hello", text(row, R.id.contentTv));
        row.findViewById(R.id.deleteView).performClick();
        // The delete view first shows a menu dialog with 删除, then a confirm dialog whose positive
        // button sends the DELETE.
        clickText(ShadowDialog.getLatestDialog(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        rule.main.triggerActions();

        assertNotNull(rule.take("DELETE /moments/m1"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(UserMomentAdapter.TYPE_WEALTH, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void ownAnswersTabListsTheAnswers() throws Exception {
        // A type 5 item with a title appears in the second tab, so the pager is moved to item 1
        // before its fragment's list is read.
        rule.on("GET /users/me1/moments", "{\"moments\":[{\"id\":\"q1\",\"type\":5,\"self\":true,\"title\":\"How far?\","
                + "\"createTime\":\"2020-03-04T10:00:00.000Z\",\"likeCount\":0,\"commentCount\":0}]}");
        Activity caller = host();
        MyNewActionActivity.start(caller, "me1", true);
        MyNewActionActivity page = rule.open(caller, MyNewActionActivity.class);
        ((ViewPager) page.findViewById(R.id.mViewPager)).setCurrentItem(1);
        rule.settle();

        View answers = page.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("How far?", text(row(answers.findViewById(R.id.mRecyclerView), 0), R.id.titleTv));
    }

    @Test
    public void albumShowsTheUsersPhotos() throws Exception {
        rule.on("GET /users/u7/moments", "{\"albums\":[{\"id\":\"a1\",\"imgUrl\":\"http://img/1.jpg\"},"
                + "{\"id\":\"a2\",\"imgUrl\":\"http://img/2.jpg\"}]}");
        Activity caller = host();
        DynamicAlbumActivity.start(caller, "u7");
        DynamicAlbumActivity page = rule.open(caller, DynamicAlbumActivity.class);

        // The album asks the moments endpoint with type 2 in the query. Both album entries reach
        // the adapter, and the hidden commonview shows no error state.
        assertEquals("2", rule.take("GET /users/u7/moments").getRequestUrl().queryParameter("type"));
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, page.findViewById(R.id.commonview).getVisibility());
        assertEquals(2, ((IBaseAdapter) list.getAdapter()).getDataCount());
    }

    /**
     * Clicks the first view in the dialog window whose text contains the string. It throws
     * IndexOutOfBoundsException when none matches.
     */
    static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
