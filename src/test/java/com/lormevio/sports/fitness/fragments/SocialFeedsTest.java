/*
 * Robolectric tests for the three social feed pages and the report flow, each hosted the way the
 * app hosts them. HomeActivity is set up, the social tab is clicked, a pager tab is selected, and
 * the matching child fragment is found. Each test stubs the feed replies and reads back the
 * recorded request to check its query before checking the rows. The like tests then check that a
 * tap posts the like and that the count goes from 2 to 3.
 */
package com.lormevio.sports.fitness.fragments;

import static com.lormevio.sports.fitness.ServerRule.row;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.activity.HomeActivity;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Social tab feeds (G1-G3), hosted as the app hosts them: HomeActivity, social tab, pager page. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * One moment by another user, with 2 likes and not yet liked. Every feed stub reuses it, so
     * rows and like counts read the same on each page.
     */
    private static final String MOMENT = "{\"id\":\"m1\",\"type\":0,\"userId\":\"u2\",\"userName\":\"Ann\",\"createTime\":\"2024-03-01T08:00:00.000Z\","
            + "\"content\":\"morning run\",\"likeCount\":2,\"commentCount\":1,\"liked\":false,\"self\":false}";

    @Before
    public void setUp() {
        // The main screen's message poll runs on an io interval; io work goes on the test clock, so the poll waits
        // for the clock and not for ten seconds of real time.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
    }

    /** Opens the social tab of the main screen and selects the given pager page; returns that page. */
    private <T extends Fragment> T openSocialPage(int page, Class<T> type) {
        // Each call builds a fresh HomeActivity, so no page carries state over from an earlier
        // call.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        home.findViewById(R.id.socialRB).performClick();
        // Settling after each click lets the fragment and pager work finish before the lookups
        // that follow.
        rule.settle();
        // The social fragment is found by the tag it is expected to be added under.
        HomeSocialFragment social = (HomeSocialFragment) home.getSupportFragmentManager().findFragmentByTag("Social_TAG");
        social.tabLayout.getTabAt(page).select();
        rule.settle();
        // The pager's pages are children of the social fragment, so they are searched in its child
        // manager, and the first one of the wanted type is returned.
        for (Fragment f : social.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test if selecting the tab did not create the page.
        throw new AssertionError("page not created: " + type);
    }

    @Test
    public void followFeedShowsFollowedMomentsAndALikeReachesTheServer() throws Exception {
        rule.signIn("tok");
        rule.on("GET /users/recommendation", "[{\"id\":\"u5\",\"name\":\"Cat\",\"followStatus\":2}]");
        rule.on("GET /moments/follow", "[" + MOMENT + "]");
        rule.on("POST /moments/m1/like", "");

        SocialFollowFragment follow = openSocialPage(0, SocialFollowFragment.class);
        RecordedRequest feed = rule.take("GET /moments/follow");
        // The follow feed must ask for exactly these moment types, so 4 is left out.
        assertEquals("0,1,2,3,5,6", feed.getRequestUrl().queryParameter("momentType"));
        assertEquals(View.GONE, follow.mCommonView.getVisibility());
        // a recommended user already followed shows as followed
        View recommended = row(row(follow.mRecyclerView, 0).findViewById(R.id.mRecyclerView), 0);
        assertEquals(R.drawable.social_focus_focus,
                shadowOf(((ImageView) recommended.findViewById(R.id.followStatusTv)).getDrawable()).getCreatedFromResId());

        // Row 0 of the follow list holds the nested list of recommended users, so the first moment
        // sits at row 1.
        View row = row(follow.mRecyclerView, 1);
        assertEquals("morning run", text(row, R.id.contentTv));
        assertEquals("2", text(row, R.id.likeTv));

        row.findViewById(R.id.likeViewGroup).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /moments/m1/like"));
        // The row is fetched again so the check reads what is bound after the like.
        assertEquals("3", text(row(follow.mRecyclerView, 1), R.id.likeTv));
    }

    @Test
    public void popularFeedOpensWithTheSocialTabAndALikeReachesTheServer() throws Exception {
        rule.signIn("tok");
        rule.on("GET /moments/best", "{\"moments\":[" + MOMENT + "]}");
        rule.on("POST /moments/m1/like", "");

        SocialPopularFragment popular = openSocialPage(1, SocialPopularFragment.class);
        RecordedRequest feed = rule.take("GET /moments/best");
        // The popular feed asks with type 9. It has no recommendation row, so the moment is at row
        // 0.
        assertEquals("9", feed.getRequestUrl().queryParameter("type"));
        assertEquals(View.GONE, popular.mCommonView.getVisibility());
        View row = row(popular.mRecyclerView, 0);
        assertEquals("morning run", text(row, R.id.contentTv));

        row.findViewById(R.id.likeViewGroup).performClick();
        rule.settle();
        assertNotNull(rule.take("POST /moments/m1/like"));
        assertEquals("3", text(row(popular.mRecyclerView, 0), R.id.likeTv));
    }

    @Test
    public void nearbyFeedAsksForTheMomentsAroundTheDeviceLocation() throws Exception {
        rule.signIn("tok");
        rule.on("GET /moments/nearby", "{\"moments\":[" + MOMENT + "]}");
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and GPS is enabled so the page can receive a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SocialNeighboutFragment nearby = openSocialPage(2, SocialNeighboutFragment.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        // The request is checked only after a fix is delivered, and its coordinates must appear as
        // the latitude and longitude query values, here 30.25 and 120.17.
        shadowOf(locations).simulateLocation(fix);
        rule.settle();

        HttpUrl url = rule.take("GET /moments/nearby").getRequestUrl();
        assertEquals("30.25", url.queryParameter("latitude"));
        assertEquals("120.17", url.queryParameter("longitude"));
        assertEquals(View.GONE, nearby.mCommonView.getVisibility());
        assertEquals("morning run", text(row(nearby.mRecyclerView, 0), R.id.contentTv));
    }

    @Test
    public void reportingAnotherUsersMomentSendsTheChosenReason() throws Exception {
        rule.signIn("tok");
        // An empty recommendation list puts the moment at row 0 here.
        rule.on("GET /users/recommendation", "[]");
        rule.on("GET /moments/follow", "[" + MOMENT + "]");
        rule.on("POST /moments/m1/report", "");
        SocialFollowFragment follow = openSocialPage(0, SocialFollowFragment.class);
        // The row's menu view opens a dialog. The item is then found by its text, the reason list
        // opens, and the third reason, index 2, is clicked.
        row(follow.mRecyclerView, 0).findViewById(R.id.deleteView).performClick();
        java.util.ArrayList<View> report = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(report, "举报", View.FIND_VIEWS_WITH_TEXT);
        report.get(0).performClick();
        rule.settle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        rule.settle();
        // Reason index 2 must be posted as type 2, and a toast must show the expected confirmation
        // text.
        assertEquals("{\"type\":2}", rule.take("POST /moments/m1/report").getBody().readUtf8());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
