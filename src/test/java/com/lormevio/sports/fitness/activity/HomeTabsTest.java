/*
 * Opens the main screen with the train tab's canned lesson answer and checks each tab's content,
 * links and server calls. All io work runs on the rule's clock, so the periodic message poll fires
 * only when a test moves the clock. Tabs are fragments found by tag, and their list rows are read
 * through view holders, which only exist for rows that are laid out. Links in the answers resolve
 * to screens through the package manager, so several checks resolve an intent instead of starting
 * it.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.lormevio.sports.fitness.home.ui.FavoriteCourseActivity;
import com.lormevio.sports.fitness.home.ui.StartDietActivity;
import com.lormevio.sports.fitness.widget.dialog.AdDialog;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.service.UpdateService;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Area B: the main screen and its tabs (train, social, VIP, discovery, me). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTabsTest {

    /**
     * setUp signs in and registers the lesson answer on this rule. Each test adds the answers its
     * tab needs.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Shared answer for the train tab. It has the user, the team id used by the menu, three
     * favourites, a guide bar of style 2 and an operation bar of style 1 with one link.
     */
    static final String LESSONS = "{\"user\":{\"userId\":\"u1\",\"name\":\"Ann\",\"time\":150000},"
            + "\"teamInfo\":{\"teamId\":\"t1\"},\"favourite\":[{\"id\":\"l1\",\"name\":\"Core\",\"type\":0},{\"id\":\"l2\",\"name\":\"Legs\",\"type\":0},"
            + "{\"id\":\"l3\",\"name\":\"Arms\",\"type\":4}],"
            + "\"operationBarList\":[{\"styleType\":2,\"custom\":{\"trainUri\":\"tryyoga://guide\",\"planUri\":\"tryyoga://lesson?id=g1\",\"planDesc\":\"方案完成\"}},"
            + "{\"styleType\":1,\"title\":\"Hot\",\"operations\":[{\"title\":\"Yoga\",\"jumpUri\":\"tryyoga://lesson?id=L5\"}]}]}";

    @Before
    public void setUp() {
        // The message poll runs on an io interval; io work goes on the test clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        rule.holdMainThread();
        rule.signIn("home-token");
        rule.on("GET /users/lessonv2", LESSONS);
    }

    /**
     * Throws if no fragment has this tag, which happens when the tab was never shown.
     */
    private static View tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * findViewHolderForAdapterPosition only returns holders for rows that are laid out. A row
     * below the visible area gives null, and itemView then throws. The tall screen in the class's
     * config keeps rows up to position 6 on screen.
     */
    private static View row(View tab, int listId, int position) {
        RecyclerView list = tab.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void vipLinkOnAColdStartOpensTheVipTabAndTheMessagePollLightsTheRedDot() throws Exception {
        rule.on("GET /trading/vipinfov2", "{\"user\":{\"name\":\"Ann\",\"isAppVip\":false}}");
        rule.on("GET /notifications/dot", "{\"showRedDot\":true}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tryyoga://home?des=vip"));
        // The link resolves to the home screen, so opening it with this intent works like a cold
        // start from the link.
        assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        HomeActivity home = rule.open(HomeActivity.class, link);

        // The link's vip target picks the VIP button and shows that tab while the train tab stays
        // hidden.
        assertTrue(((RadioButton) home.findViewById(R.id.vipRB)).isChecked());
        assertEquals(View.VISIBLE, tab(home, "Vip_TAG").getVisibility());
        assertEquals(View.GONE, tab(home, "TRAIN_TAG").getVisibility());
        assertNotNull(rule.take("GET /trading/vipinfov2"));
        assertEquals(View.GONE, home.findViewById(R.id.newMessageView).getVisibility());

        // Ten seconds on the clock let the io interval poll the red-dot endpoint once. Its true
        // value then shows the new message view.
        rule.clock.advanceTimeBy(10, TimeUnit.SECONDS);
        rule.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.newMessageView).getVisibility());

        // An index event of 2 switches to the course button and the discovery tab, hiding the VIP
        // tab.
        EventBusHelper.post(new HomeIndexData(2));
        rule.settle();
        assertTrue(((RadioButton) home.findViewById(R.id.courseRB)).isChecked());
        assertEquals(View.VISIBLE, tab(home, "Find_TAG").getVisibility());
        assertEquals(View.GONE, tab(home, "Vip_TAG").getVisibility());
    }

    @Test
    public void trainTabShowsTheUserAndFavouritesAndItsRowsOpenTheirScreens() throws Exception {
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View train = tab(home, "TRAIN_TAG");

        assertEquals("Ann", text(row(train, R.id.train_recyclerView, 0), R.id.tv_user_name));
        // The user's time of 150000 is shown as "2".
        assertEquals("2", text(row(train, R.id.train_recyclerView, 0), R.id.tv_user_train_time));
        assertEquals("Core", text(row(train, R.id.train_recyclerView, 2), R.id.tv_course_name));
        assertEquals("Legs", text(row(train, R.id.train_recyclerView, 3), R.id.tv_course_name));
        assertEquals(View.GONE, train.findViewById(R.id.commonView).getVisibility());

        // The favourites occupy rows 2 and 3 for Core and Legs, and row 4 is the "more" entry. It
        // passes all three favourites, including Arms with type 4.
        row(train, R.id.train_recyclerView, 4).performClick();
        Intent more = next(home, FavoriteCourseActivity.class);
        assertEquals(3, more.getParcelableArrayListExtra("FavouriteLesson").size());

        // The guide row comes from the style 2 bar. The title it shows is not the planDesc from
        // the answer.
        View guide = row(train, R.id.train_recyclerView, 5);
        assertEquals("恭喜你完成专属训练计划", text(guide, R.id.guide_title));
        guide.findViewById(R.id.start_guide).performClick();
        // The start button opens planUri, which resolves to the course detail with id g1. trainUri
        // is only checked by resolution, not by a click.
        Intent plan = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(),
                home.getPackageManager().resolveActivity(plan, 0).activityInfo.name);
        assertEquals("g1", plan.getData().getQueryParameter("id"));
        assertEquals(CustomGuideActivity.class.getName(), home.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tryyoga://guide")), 0).activityInfo.name);

        // Row 6 holds the style 1 bar's horizontal list, whose first item opens the lesson link
        // L5.
        View operation = ServerRule.row(row(train, R.id.train_recyclerView, 6).findViewById(R.id.horizontal_recyclerview), 0);
        assertEquals("Yoga", text(operation, R.id.tv_title_name));
        operation.performClick();
        assertEquals("L5", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("id"));

        // Clicking the user header in row 0 opens the data centre.
        row(train, R.id.train_recyclerView, 0).performClick();
        next(home, DataCenterActivity.class);
    }

    @Test
    public void trainTabOffersTheUpdateTheSplashCachedAndDownloadsItWhenAccepted() throws Exception {
        // The cached update info must be present before the screen opens, since the screen offers
        // it on creation.
        UpdateInfoCache.saveUpdateInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"versioncode\":7,\"url\":\"http://dl.test/fitness-7.apk\"}", UpdateInfoResponse.class));
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Services started while opening are dropped, so the next started service can only come
        // from accepting the update.
        shadowOf(home).clearStartedServices();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        Intent download = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // The download service receives the cached download URL under the DOWN_URL extra.
        assertEquals("http://dl.test/fitness-7.apk", download.getStringExtra("DOWN_URL"));
    }

    @Test
    public void trainTabShowsTheDaysBoxAdWhoseImageOpensItsLink() throws Exception {
        rule.on("GET /ad", "[{\"id\":\"a1\",\"imgUrl\":\"http://img/ad.jpg\",\"url\":\"tryyoga://lesson?id=L7\"}]");
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));

        // The box ad is requested with position 8, and its first item becomes the ad dialog.
        assertEquals("8", rule.take("GET /ad").getRequestUrl().queryParameter("position"));
        AdDialog ad = (AdDialog) ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.adImg).performClick();
        assertEquals("L7", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("id"));
    }

    @Test
    public void trainMenuLeadsToTheDietAreaAndToTheLessonsTeam() throws Exception {
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View menu = tab(home, "TRAIN_TAG").findViewById(R.id.img_train_menu);

        // The menu popup is opened anew for each choice, because each choice starts a screen.
        menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_train_popup_diet).performClick();
        next(home, StartDietActivity.class);

        menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_train_popup_team).performClick();
        Intent team = next(home, TeamDetailsActivity.class);
        // The team screen opens as the running type with t1, the team id from LESSONS.
        assertEquals(TeamDetailsActivity.TYPE_RUNNING, team.getIntExtra("Team_Type", -1));
        assertEquals("t1", team.getStringExtra("Team_Id_Tag"));
    }

    @Test
    public void socialTabOpensOnThePopularPageAndItsSearchButtonOpensSearch() throws Exception {
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.socialRB).performClick();
        rule.settle();

        View social = tab(home, "Social_TAG");
        assertEquals(View.VISIBLE, social.getVisibility());
        // The social tab opens on page 1, which requests the popular moments.
        assertEquals(1, ((ViewPager) social.findViewById(R.id.mViewPager)).getCurrentItem());
        assertNotNull(rule.take("GET /moments/best"));
        social.findViewById(R.id.find_search).performClick();
        next(home, SearchActivity.class);
    }

    @Test
    public void vipTabSignInReachesTheServerAndMarksTheDayAsSigned() throws Exception {
        // Before signing in, the user has 3 attendance days and a clickable sign-in.
        rule.on("GET /trading/vipinfov2", "{\"user\":{\"name\":\"Ann\",\"isAppVip\":true,\"appVipEndTime\":\"2030-01-02T00:00:00.000Z\"},"
                + "\"zeroBuy\":{\"attendDays\":3,\"totalAttendDays\":30,\"cashBack\":9,\"clickable\":true}}");
        rule.on("POST /zero/attendancev2", "{\"attendDays\":4,\"tips\":\"已签到\"}");
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.vipRB).performClick();
        rule.settle();

        View head = row(tab(home, "Vip_TAG"), R.id.mRecyclerView, 0);
        TextView signIn = head.findViewById(R.id.tv_sign_in_bottom);
        assertEquals("签 到", signIn.getText().toString());
        signIn.performClick();
        rule.settle();
        // The sign-in POST is sent first. Its result dialog must be confirmed before the header
        // refreshes.
        assertNotNull(rule.take("POST /zero/attendancev2"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();

        head = row(tab(home, "Vip_TAG"), R.id.mRecyclerView, 0);
        // The day count comes from the POST answer's attendDays of 4. The button then shows the
        // signed label and is disabled.
        assertEquals("累计签到 4 天", text(head, R.id.tv_user_cumulativeSignIn));
        assertEquals("已 签 到", text(head, R.id.tv_sign_in_bottom));
        assertFalse(head.findViewById(R.id.tv_sign_in_bottom).isEnabled());
    }

    @Test
    public void discoveryTabOpensANavigationEntryThroughItsLink() throws Exception {
        // Only the first navigation entry carries a link. The other three only have titles, so the
        // navigation row can be filled.
        rule.on("GET /page/discovery", "{\"banners\":[],\"navigationBarList\":["
                + "{\"title\":\"Lessons\",\"jumpUri\":\"tryyoga://lesson?id=L9\"},{\"title\":\"B\"},{\"title\":\"C\"},{\"title\":\"D\"}],"
                + "\"operationBarList\":[{\"styleType\":0,\"title\":\"Hot\",\"operations\":[]}]}");
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.courseRB).performClick();
        rule.settle();

        View discovery = tab(home, "Find_TAG");
        assertEquals(View.GONE, discovery.findViewById(R.id.commonView).getVisibility());
        View navigation = row(discovery, R.id.discovery_recyclerView, 0);
        assertEquals("Lessons", text(navigation, R.id.tv_navigation_des_0));
        // The first navigation image opens its jumpUri, which resolves to the course detail with
        // id L9.
        navigation.findViewById(R.id.img_navigation_0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("L9", next.getData().getQueryParameter("id"));
    }

    @Test
    public void discoveryTabWithoutOperationBarsStillShowsItsNavigation() throws Exception {
        // An empty operation bar list must still leave the state view hidden and the navigation
        // row filled.
        rule.on("GET /page/discovery", "{\"banners\":[],\"navigationBarList\":[{\"title\":\"Lessons\"},{\"title\":\"B\"},"
                + "{\"title\":\"C\"},{\"title\":\"D\"}],\"operationBarList\":[]}");
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.courseRB).performClick();
        rule.settle();

        View discovery = tab(home, "Find_TAG");
        assertEquals(View.GONE, discovery.findViewById(R.id.commonView).getVisibility());
        assertEquals("Lessons", text(row(discovery, R.id.discovery_recyclerView, 0), R.id.tv_navigation_des_0));
    }

    @Test
    public void meTabShowsTheProfileAndOpensTheTrainingRecords() throws Exception {
        rule.on("GET /users/simple", "{\"userId\":\"u1\",\"name\":\"Ann\",\"fan\":5,\"follow\":2,\"likedCount\":7,"
                + "\"couponCount\":3,\"isAppVip\":false}");
        rule.on("GET /config", "{}");
        HomeActivity home = rule.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.meRB).performClick();
        rule.settle();

        View me = tab(home, "ME_TAG");
        assertEquals("Ann", text(me, R.id.nameTv));
        // The fan count 5 is shown with its label, and couponCount 3 appears in the coupon text.
        assertEquals("5  粉丝", text(me, R.id.usermomentFanTv));
        assertEquals("3张可用", text(me, R.id.tv_coupons_available));
        assertEquals(View.GONE, me.findViewById(R.id.mCommonView).getVisibility());
        // The training record entry opens the data centre, just as the train tab's user header
        // does.
        me.findViewById(R.id.trainRecordViewGroup).performClick();
        next(home, DataCenterActivity.class);
    }
}
