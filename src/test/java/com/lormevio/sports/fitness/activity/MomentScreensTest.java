/*
 * Covers the moment screens: publishing, moment and run details, reposts, likers and the photo
 * viewer. Each screen is launched through its own static starter from a host activity. startedBy
 * captures the intent that starter sent and rule.open builds the screen from it, so the starters'
 * extras are part of what is checked. Tests then check the requests sent, and the result intent a
 * screen leaves on back press or after it finishes.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Moment screens (G4-G9): publishing, moment and run details, reposts, likers, photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class MomentScreensTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        rule.holdMainThread();
        rule.signIn("tok");
    }

    /**
     * One moment by another user (self false) with one comment; the delete test derives an own,
     * deletable variant by replacing its "self":false text.
     */
    private static final String DETAIL = "{\"id\":\"m1\",\"userId\":\"u2\",\"name\":\"Ann\",\"createTime\":\"2024-03-01T08:00:00.000Z\","
            + "\"content\":\"morning run\",\"commentCount\":1,\"likeCount\":2,\"liked\":false,\"self\":false,\"type\":0,"
            + "\"comments\":[{\"id\":\"c1\",\"userName\":\"Bob\",\"content\":\"well done\",\"createTime\":\"2024-03-01T09:00:00.000Z\"}]}";

    /** The intent a screen's static starter sends from a calling screen. */
    private static Intent startedBy(java.util.function.Consumer<Activity> starter) {
        // Fails the test through assertNotNull if the starter launched nothing.
        Activity caller = host();
        starter.accept(caller);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void momentDetailShowsTheMomentAndItsCommentsAndANewCommentGoesBackToTheFeed() throws Exception {
        rule.on("GET /moments/m1", DETAIL);
        rule.on("POST /moments/m1/comment", "{\"id\":\"c2\",\"userName\":\"Me\",\"content\":\"nice\",\"createTime\":\"2024-03-01T10:00:00.000Z\"}");
        Intent intent = startedBy(a -> ActionDetailActivity.start(a, "m1"));
        ActionDetailActivity detail = rule.open(ActionDetailActivity.class, intent);

        RecordedRequest load = rule.take("GET /moments/m1");
        // The detail load asks for 20 comments through the commentCount query parameter.
        assertEquals("20", load.getRequestUrl().queryParameter("commentCount"));
        // mCommonView is the error view (the failing-load test shows the server message in it), so
        // GONE here means the load succeeded.
        assertEquals(View.GONE, detail.mCommonView.getVisibility());
        // Row 0 holds the moment itself and comments start at row 1.
        assertEquals("morning run", text(row(detail.mRecyclerView, 0), R.id.contentTv));
        assertEquals("well done", text(row(detail.mRecyclerView, 1), R.id.userContentTv));
        assertEquals("the comment bar shows while the keyboard is down", View.VISIBLE, detail.commentAndLikeViewGroup.getVisibility());

        detail.commentEdit.setText("nice");
        detail.sendTv.performClick();
        rule.settle();
        assertTrue(rule.take("POST /moments/m1/comment").getBody().readUtf8().contains("\"content\":\"nice\""));
        // The new comment appears at row 1, ahead of the loaded comment, so new comments are
        // inserted at the top of the comment rows.
        assertEquals("nice", text(row(detail.mRecyclerView, 1), R.id.userContentTv));

        // Back press leaves RESULT_OK with a comment count of 2, the loaded count of 1 plus the
        // new comment, tagged RESULT_UPDATED for the feed.
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(2, result.getIntExtra(ActionDetailActivity.COMMENT_COUNT_EXTRA, 0));
        assertEquals(ActionDetailActivity.RESULT_UPDATED, result.getIntExtra(ActionDetailActivity.RESULT_TAG_EXTRA, 0));
    }

    @Test
    public void publishingAMomentSendsItsTextAndReturnsToTheSocialTab() throws Exception {
        rule.on("POST /moments", "{\"id\":\"m9\",\"content\":\"leg day\"}");
        Intent intent = startedBy(a -> PublishActionActivity.start(a));
        PublishActionActivity publish = rule.open(PublishActionActivity.class, intent);

        publish.contentEdit.setText("leg day");
        publish.getEndTextView().performClick();
        rule.settle();
        RecordedRequest post = rule.take("POST /moments");
        String body = post.getBody().readUtf8();
        // The post is multipart: the text goes in a form part named content.
        assertTrue(body, body.contains("name=\"content\"") && body.contains("leg day"));
        // Publishing must start HomeActivity with Select_TAG set to true and finish the publish
        // screen.
        Intent next = next(publish, HomeActivity.class);
        assertTrue(next.getBooleanExtra("Select_TAG", false));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void aMomentPublishedAfterChoosingNoLocationCarriesNoPosition() throws Exception {
        rule.on("POST /moments", "{\"id\":\"m9\"}");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider let the publish screen receive the
        // simulated fix at 30.25, 120.17 before a place is chosen.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        PublishActionActivity publish = rule.open(PublishActionActivity.class,
                startedBy(a -> PublishActionActivity.start(a)));
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        rule.settle();

        publish.llLocation.performClick();
        // The location row starts LocationActivity for a result, and the fix's latitude is passed
        // to it in the intent.
        Intent pickPlace = shadowOf(publish).getNextStartedActivityForResult().intent;
        LocationActivity places = rule.open(LocationActivity.class, pickPlace);
        // The latitude is compared as text so an exact double comparison needs no delta.
        assertEquals("30.25", String.valueOf(places.getIntent().getDoubleExtra(LocationActivity.LATITUDE_KEY, 0)));
        // Tapping row 0 of the place list is the choice that must leave no position in the post,
        // as the latitude check at the end shows.
        row(places.rvContent, 0).performClick();
        // The place screen's result is handed back to the publish screen by hand, as the two
        // activities run here only as separate test objects.
        shadowOf(publish).receiveResult(pickPlace, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());

        publish.contentEdit.setText("no place");
        publish.getEndTextView().performClick();
        rule.settle();
        String body = rule.take("POST /moments").getBody().readUtf8();
        // Even with a known fix, the post must contain no part named latitude.
        assertTrue(body, body.contains("no place") && !body.contains("name=\"latitude\""));
    }

    @Test
    public void runDetailLikesTheOwnRunAndReportsItBackToTheListRow() throws Exception {
        rule.on("GET /moments/r1", "{\"id\":\"r1\",\"name\":\"Me\",\"createTime\":\"2024-03-01T08:00:00.000Z\",\"content\":\"5 km\","
                + "\"commentCount\":0,\"likeCount\":0,\"liked\":false,\"self\":true,\"type\":3}");
        rule.on("POST /moments/r1/like", "");
        // Request code 1000 and list position 4; the position must come back unchanged in the
        // result so the caller can update that row.
        Intent intent = startedBy(a -> RunDetailActivity.startForResult(a, 1000, 4, "r1"));
        RunDetailActivity run = rule.open(RunDetailActivity.class, intent);
        assertEquals("5 km", text(row(run.mRecyclerView, 0), R.id.contentTv));

        run.likeViewGroup.performClick();
        rule.settle();
        assertNotNull(rule.take("POST /moments/r1/like"));
        run.onBackPressed();
        Intent result = shadowOf(run).getResultIntent();
        // The result carries the liked flag, the position 4 and the moment id r1.
        assertTrue(result.getBooleanExtra(RunDetailActivity.LIKED, false));
        assertEquals(4, result.getIntExtra(RunDetailActivity.POSITION, -1));
        assertEquals("r1", result.getStringExtra(RunDetailActivity.MOMENT_ID));
    }

    @Test
    public void aRunWithoutALikeCountShowsAndKeepsACommentTypedWithTheKeyboardDown() throws Exception {
        rule.on("GET /moments/r1", "{\"id\":\"r1\",\"name\":\"Me\",\"createTime\":\"2024-03-01T08:00:00.000Z\",\"content\":\"5 km\","
                + "\"commentCount\":0,\"liked\":false,\"self\":true,\"type\":3}");
        RunDetailActivity run = rule.open(RunDetailActivity.class, startedBy(a -> RunDetailActivity.startForResult(a, 1000, 4, "r1")));
        assertEquals("5 km", text(row(run.mRecyclerView, 0), R.id.contentTv));

        run.commentEdit.setText("nice");
        rule.settle();
        // Runs the main looper's pending tasks after the settle, so anything queued after the text
        // change has run before the edit is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("nice", run.commentEdit.getText().toString());
    }

    @Test
    public void repostingSendsTheMomentIdWithTheTextThenTheRepostDetailShowsIt() throws Exception {
        rule.on("POST /moments/repost", "");
        // The starter gets the moment id, the author name, the title and a null last argument; the
        // screen shows the author as "by Ann".
        Intent intent = startedBy(a -> ActionShareTryActivity.start(a, "m1", "Ann", "Morning run", null));
        ActionShareTryActivity repost = rule.open(ActionShareTryActivity.class, intent);
        assertEquals("by Ann", repost.nameTv.getText().toString());
        repost.contentEdit.setText("join me");
        repost.getEndTextView().performClick();
        rule.settle();
        String body = rule.take("POST /moments/repost").getBody().readUtf8();
        // The repost is a JSON body carrying the original momentId together with the typed
        // content.
        assertTrue(body, body.contains("\"momentId\":\"m1\"") && body.contains("\"content\":\"join me\""));
        assertTrue(repost.isFinishing());

        // A type 2 moment whose repostMoment points back at m1 is what the repost detail screen
        // shows.
        rule.on("GET /moments/p1", "{\"id\":\"p1\",\"name\":\"Me\",\"createTime\":\"2024-03-01T08:00:00.000Z\",\"content\":\"join me\","
                + "\"commentCount\":0,\"likeCount\":0,\"self\":true,\"type\":2,\"repostMoment\":{\"momentId\":\"m1\",\"momentType\":0,\"title\":\"Morning run\"}}");
        ActionShareTryDetailActivity detail = rule.open(ActionShareTryDetailActivity.class,
                startedBy(a -> ActionShareTryDetailActivity.start(a, "p1")));
        assertEquals(View.GONE, detail.mCommonView.getVisibility());
        assertEquals("join me", text(row(detail.mRecyclerView, 0), R.id.contentTv));
    }

    @Test
    public void likersListShowsWhoLikedTheMoment() throws Exception {
        rule.on("GET /moments/m1/likers", "[{\"userId\":\"u3\",\"userName\":\"Cid\",\"province\":\"Zhejiang\",\"city\":\"Hangzhou\"}]");
        LikedListActivity likers = rule.open(LikedListActivity.class,
                startedBy(a -> LikedListActivity.start(a, "m1")));
        // The likers list is requested 20 at a time through the count query parameter.
        assertEquals("20", rule.take("GET /moments/m1/likers").getRequestUrl().queryParameter("count"));
        assertEquals(View.GONE, likers.commonview.getVisibility());
        assertEquals("Cid", text(row(likers.mRecyclerview, 0), R.id.liked_user_name));
    }

    @Test
    public void photoViewerPagesThroughWebImagesWithACounter() {
        ImagePreviewActivity viewer = rule.open(ImagePreviewActivity.class,
                startedBy(a -> ImagePreviewActivity.startWithWebUrls(a, 1, new String[]{"http://img/a.jpg", "http://img/b.jpg", "http://img/c.jpg"})));
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.preview_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter is 1-based: starting at index 1 of 3 shows "2/3", and moving to index 2
        // shows "3/3".
        assertEquals("2/3", viewer.getMidTextView().getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", viewer.getMidTextView().getText().toString());
    }

    /** Taps the row with this text in the dialog on top (an action sheet). */
    private static void pick(String label) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, so the test requires
        // exactly one match before it taps.
        sheet.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void deletingTheOwnMomentFromItsMenuAsksFirstThenReportsItDeleted() throws Exception {
        // Adds "canDeleted":true and flips self to true, which makes the delete entry appear in
        // the moment's menu.
        rule.on("GET /moments/m1", DETAIL.replace("\"self\":false", "\"self\":true,\"canDeleted\":true"));
        rule.on("DELETE /moments/m1", "");
        ActionDetailActivity detail = rule.open(ActionDetailActivity.class,
                startedBy(a -> ActionDetailActivity.start(a, "m1")));
        // The more button opens an action sheet. Choosing the delete entry opens a confirm dialog,
        // and the request is sent only after its positive button is clicked.
        detail.moreImageView.performClick();
        pick("删除");
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertNotNull(rule.take("DELETE /moments/m1"));
        assertTrue(detail.isFinishing());
        // After the delete the screen finishes with RESULT_DELETED in its result, so the caller
        // can drop the moment.
        assertEquals(ActionDetailActivity.RESULT_DELETED, shadowOf(detail).getResultIntent().getIntExtra(ActionDetailActivity.RESULT_TAG_EXTRA, 0));
    }

    @Test
    public void aMomentThatFailsToLoadShowsTheServerMessageAndLoadsAgainOnReload() throws Exception {
        // A 400 reply's msg is shown inside the error view instead of the moment.
        rule.on("GET /moments/m1", 400, "{\"code\":3001,\"msg\":\"动态不存在\"}");
        ActionDetailActivity detail = rule.open(ActionDetailActivity.class,
                startedBy(a -> ActionDetailActivity.start(a, "m1")));
        java.util.ArrayList<View> message = new java.util.ArrayList<>();
        detail.mCommonView.findViewsWithText(message, "动态不存在", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, detail.mCommonView.getVisibility());
        assertEquals(1, message.size());

        // The moment is stubbed to succeed before the reload, so the second load replaces the
        // error view with the moment.
        rule.on("GET /moments/m1", DETAIL);
        ((View) message.get(0).getParent()).performClick();
        rule.settle();
        assertEquals(View.GONE, detail.mCommonView.getVisibility());
        assertEquals("morning run", text(row(detail.mRecyclerView, 0), R.id.contentTv));
    }
}
