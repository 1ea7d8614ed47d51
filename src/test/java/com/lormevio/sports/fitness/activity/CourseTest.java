/*
 * Robolectric tests for the course area: course detail and its download flow, the assessment
 * prompt, the player, the post-training feedback, the course, favourite, boutique, vip and
 * one-minute pages, action preview, music and volume pages, the schedule and the data centre. Each
 * test registers canned responses keyed by method and path with rule.on, then starts a screen
 * through its static starter from the host activity and opens it with the rule. It then checks
 * views, requests recorded by the mock server (rule.take) and the next intent. setUp routes Rx io
 * work to rule.clock and holds the main thread, so network results only arrive when a test calls
 * rule.settle, advances the clock or idles the looper.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.lormevio.sports.fitness.home.ui.CourseListActivity;
import com.lormevio.sports.fitness.home.ui.FavoriteCourseActivity;
import com.google.gson.reflect.TypeToken;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Area C: course pages, training and what follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CourseTest {

    /**
     * Per-test fixture holding the mock server, the test clock used for io work and the
     * main-thread controls. JUnit builds a fresh one for each test method.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Launching context for every static start call, fetched in setUp once the user is signed in.
     */
    private Activity host;

    /**
     * One timed action segment: unit 秒, three per group, one group. The course pages render it as
     * "1组 共3秒" (groupCount 1, targetCount 3). Other tests copy it with a different count or with
     * an extra field.
     */
    static final String SEG = "{\"actionId\":\"a1\",\"title\":\"Squat\",\"type\":1,\"unitType\":\"秒\",\"targetCount\":3,"
            + "\"groupCount\":1,\"originalName\":\"squat.mp4\"}";

    /**
     * Builds plan P1 as JSON. It is an instance method because the bgm address contains the mock
     * server's URL, which is only known through rule. bgmSize 1048576 (1 MiB) plus the
     * 2097152-byte (2 MiB) video from the resource endpoints matches the "约3.0MB" that the confirm
     * dialog is checked for.
     */
    private String plan() {
        return "{\"id\":\"P1\",\"name\":\"Day 1\",\"bgm\":\"" + url("/files/bgm.mp3") + "\",\"bgmId\":\"b1\",\"bgmName\":\"Song\","
                + "\"bgmSize\":1048576,\"bgmMd5\":\"b\",\"duration\":600,\"sourceMd5\":\"pm\",\"index\":0,\"intensityVal\":2,"
                + "\"feedbackHint\":\"Keep going\",\"content\":[" + SEG + "],\"filterContents\":[" + SEG + "]}";
    }

    /**
     * Order matters. The io handler must be in place before any screen subscribes, and sign-in
     * must come before host() so that later requests carry the token.
     */
    @Before
    public void setUp() {
        // Every Schedulers.io() call now returns rule.clock, so io work runs on the test scheduler
        // instead of a background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        rule.holdMainThread();
        rule.signIn("course-token");
        host = host();
    }

    /**
     * Absolute address on the mock server, so download links inside payloads come back to it and
     * can be taken as recorded requests.
     */
    private String url(String path) {
        return rule.server.url(path).toString();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void courseDetailShowsThePlanThenDownloadsItsFilesAndOpensThePlayer() throws Exception {
        // The active network is set to a connected mobile one before the page opens. Starting the
        // plan then asks to confirm the download size.
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        rule.on("GET /lessons/L1/planv2", "{\"_id\":\"L1\",\"name\":\"Core\",\"type\":1,\"favourite\":true,\"sourceMd5\":\"lm\",\"sourceSize\":4194304,"
                + "\"plans\":[" + plan() + "],\"planSources\":[{\"planId\":\"P1\",\"sourceMd5\":\"pm\"}]}");
        rule.on("POST /actions/new", "[]");
        rule.on("GET /plans/P1/moments", "[]");
        // Both the lesson and the plan resource endpoints list the same 2 MiB video.
        String files = "[{\"url\":\"" + url("/files/squat.mp4") + "\",\"size\":2097152,\"md5\":\"s\"}]";
        rule.on("GET /resources/lessons/L1", files);
        rule.on("GET /resources/plans/P1", files);
        rule.on("GET /files/squat.mp4", "video");
        rule.on("GET /files/bgm.mp3", "music");
        CourseDetailActivity.start(host, "L1");
        CourseDetailActivity detail = rule.openParcelled(CourseDetailActivity.class);

        // Row 0 is the plan header and row 1 is its SEG segment. The hidden commonView at 116
        // shows the load did not end in an error state.
        assertEquals("Day 1", text(row(detail, R.id.mRecyclerView, 0), R.id.nameTv));
        assertEquals("1组 共3秒", text(row(detail, R.id.mRecyclerView, 1), R.id.durationTv));
        assertEquals(View.GONE, detail.findViewById(R.id.commonView).getVisibility());
        detail.findViewById(R.id.startPlanView).performClick();
        // settle lets the click's io work run so the confirm dialog exists before it is read.
        rule.settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("今日课程约3.0MB"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming downloads the video from the resource list and the music from the plan's bgm
        // address. Both fetches are taken below before the player intent is checked.
        rule.settle();

        assertNotNull(rule.take("GET /files/squat.mp4"));
        assertNotNull(rule.take("GET /files/bgm.mp3"));
        Intent play = next(detail, PlayCenterActivity.class);
        assertEquals("P1", ((Plan) play.getParcelableExtra(PlayCenterActivity.EXTRA_PLAN_DATA)).getId());
        assertEquals("L1", play.getStringExtra(PlayCenterActivity.EXTRA_LESSON_ID));
        // The detail page closes itself once it hands the plan to the player.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void courseDetailWithoutABodyProfileOffersTheAssessment() throws Exception {
        // A 400 response with code 2338 is answered with a dialog offering the assessment instead
        // of a course page.
        rule.on("GET /lessons/L2/planv2", 400, "{\"code\":2338,\"msg\":\"no profile\"}");
        CourseDetailActivity.start(host, "L2");
        CourseDetailActivity detail = rule.openParcelled(CourseDetailActivity.class);

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("小try需要先了解你的个人信息和体能情况，才能为你设计适合你的，有效的训练", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click posts its work to the main looper, and idling runs it so the guide
        // activity starts.
        ShadowLooper.idleMainLooper();
        next(detail, CustomGuideActivity.class);
    }

    /**
     * Doubles the plan content: the first action keeps target 3, the copy has target 2, so the
     * session lasts 3 + 2 = 5 seconds. filterContents stays a single segment.
     */
    private Plan twoActions() {
        return new Gson().fromJson(plan().replace("\"content\":[" + SEG,
                "\"content\":[" + SEG + "," + SEG.replace("\"targetCount\":3", "\"targetCount\":2")), Plan.class);
    }

    /**
     * Collects views in the activity window whose text contains the given string. TextView
     * matching ignores case. The tests use size() to assert exactly one matching view.
     */
    private static List<View> shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void playerRunsTheTimedActionsThenHandsTheSessionToFeedback() throws Exception {
        PlayCenterActivity.start(host, twoActions(), "L1", 0, false, 1);
        PlayCenterActivity player = rule.openParcelled(PlayCenterActivity.class);

        // At 4 of the 5 seconds no activity has started yet. One more second ends the last action
        // and opens feedback with trainTime 5000 ms.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(shadowOf(player).getNextStartedActivity() == null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent feedback = next(player, FeedbackPlanActivity.class);
        assertEquals("Day 1", feedback.getStringExtra("title"));
        assertEquals(5000, feedback.getIntExtra("trainTime", 0));
        assertEquals("P1", ((PlanTrains) feedback.getParcelableExtra(FeedbackPlanActivity.EXTRA_PLAN_DATA)).getPlanId());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerControlsChangeSpeedSeekLoopAndShuffleAndOpenTheVolumePage() throws Exception {
        PlayCenterActivity.start(host, twoActions(), "L1", 0, false, 1);
        PlayCenterActivity player = rule.openParcelled(PlayCenterActivity.class);

        // Tapping the "1.0x" label steps the speed to 1.25. The label then reads "1.25x".
        shown(player, "1.0x").get(0).performClick();
        // the video's MediaPlayer keeps no speed on the JVM: read it where the session keeps it
        Field speed = player.playPresenter.getClass().getDeclaredField("speed");
        speed.setAccessible(true);
        assertEquals(1.25f, speed.getFloat(player.playPresenter), 0f);
        assertEquals(1, shown(player, "1.25x").size());
        // After 快进 exactly one view reads 00:00. With 循环 on, two seconds later the counter still
        // reads 1/2. After 随机 it reads 2/2.
        shown(player, "快进").get(0).performClick();
        assertEquals(1, shown(player, "00:00").size());
        shown(player, "循环").get(0).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, shown(player, "1/2").size());
        shown(player, "随机").get(0).performClick();
        assertEquals(1, shown(player, "2/2").size());

        // The music button opens the volume page for a result. The request code is what lets the
        // player recognise the reply.
        shown(player, "音乐").get(0).performClick();
        ShadowActivity.IntentForResult volume = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(MusicAndVolumeControlActivity.class.getName(), volume.intent.getComponent().getClassName());
        assertEquals(PlayCenterActivity.REQUEST_MUSIC_VOLUME, volume.requestCode);
    }

    @Test
    public void feedbackSendsTheChosenMoodWithTheTrainingAndOffersToShare() throws Exception {
        rule.on("POST /lessons/plan", "[{\"trainId\":\"t1\"}]");
        PlanTrains trains = new PlanTrains("P1", "L1", "up1", 3, "0", "2024-01-01T08:00:00.000Z", "2024-01-01T08:10:00.000Z", "[]");
        // Launches feedback directly with a saved training record. The duration is 600000 ms (10
        // minutes), matching the record's start and end times.
        FeedbackPlanActivity.launchWithPlan(host, trains, "Day 1", "Keep going", null, 2, 600000, true);
        FeedbackPlanActivity feedback = rule.openParcelled(FeedbackPlanActivity.class);
        // Advancing the io clock one second and then settling lets delayed scheduled work finish
        // before the tip is read.
        rule.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        rule.settle();

        assertEquals("Keep going", text(feedback, R.id.feedback_plan_tips));
        feedback.findViewById(R.id.item_moodface_view_3).performClick();
        feedback.findViewById(R.id.button_feedback_submit).performClick();
        rule.settle();
        // Mood face 3 is sent as "feedback":2 together with the plan id. After the upload the same
        // button reads 发布 and the share view shows.
        RecordedRequest upload = rule.take("POST /lessons/plan");
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("\"planId\":\"P1\"") && body.contains("\"feedback\":2"));
        assertEquals("发布", text(feedback, R.id.button_feedback_submit));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_plan_show_dynamic_submit).getVisibility());
    }

    @Test
    public void courseListShowsTheLessonsOfTheSecondLabelAndOpensOne() throws Exception {
        // Three labels are returned, but the page opens on the second one (t1, "Core"). That is
        // why only /lessons/tags/t1 has a response.
        rule.on("GET /lessons/tags", "[{\"tag\":\"t0\",\"lableName\":\"All\"},{\"tag\":\"t1\",\"lableName\":\"Core\"},"
                + "{\"tag\":\"t2\",\"lableName\":\"Legs\"}]");
        rule.on("GET /lessons/tags/t1", "[{\"_id\":\"c1\",\"name\":\"Core A\",\"type\":0}]");
        host.startActivity(new Intent(host, CourseListActivity.class));
        CourseListActivity list = rule.openParcelled(CourseListActivity.class);

        assertEquals("Core", text(list, R.id.tv_current_tag));
        View course = row(list, R.id.recycler_view, 0);
        assertEquals("Core A", text(course, R.id.tv_course_name));
        course.performClick();
        // Clicking a course passes its _id to the detail page under COURSE_DETAIL_ID_KEY.
        Intent next = next(list, CourseDetailActivity.class);
        assertEquals("c1", next.getStringExtra(CourseDetailActivity.COURSE_DETAIL_ID_KEY));
    }

    @Test
    public void favouriteCoursesListTheLessonsGivenAndOpenABoutiqueOne() throws Exception {
        // The TypeToken keeps the element type, so Gson builds FavouriteLesson objects instead of
        // maps.
        ArrayList<FavouriteLesson> lessons = new Gson().fromJson("[{\"id\":\"l1\",\"name\":\"Core\",\"type\":0,\"tags\":[\"abs\"]},"
                + "{\"id\":\"b1\",\"name\":\"Boutique\",\"type\":4}]", new TypeToken<ArrayList<FavouriteLesson>>() { }.getType());
        FavoriteCourseActivity.startActivity(host, lessons);
        FavoriteCourseActivity favourites = rule.openParcelled(FavoriteCourseActivity.class);

        // The first lesson's row shows its first tag. The second lesson has type 4, and clicking
        // it opens the boutique page rather than the normal detail page.
        assertEquals("abs", text(row(favourites, R.id.recyclerView, 0), R.id.tv_course_classified));
        View boutique = row(favourites, R.id.recyclerView, 1);
        assertEquals("Boutique", text(boutique, R.id.tv_course_name));
        boutique.performClick();
        Intent next = next(favourites, OnlineBoutiqueCourseActivity.class);
    }

    @Test
    public void boutiqueCourseShowsItsPlansAndAddsItToTheFavourites() throws Exception {
        rule.on("GET /lessons/B1/vip", "{\"favourite\":false,\"isAppVip\":true,\"plans\":[{\"name\":\"Week 1\",\"duration\":600}]}");
        rule.on("POST /lessons/B1/favourites", "");
        OnlineBoutiqueCourseActivity.start(host, "B1");
        OnlineBoutiqueCourseActivity boutique = rule.openParcelled(OnlineBoutiqueCourseActivity.class);

        assertEquals("Week 1", text(boutique, R.id.plan_name));
        TextView favourite = boutique.findViewById(R.id.favouriteTv);
        assertEquals("收藏", favourite.getText().toString());
        // Taking the first GET clears it from the record. The response is then registered again
        // with favourite true, so any refetch after the POST sees the new state.
        assertNotNull(rule.take("GET /lessons/B1/vip"));
        rule.on("GET /lessons/B1/vip", "{\"favourite\":true,\"isAppVip\":true,\"plans\":[{\"name\":\"Week 1\",\"duration\":600}]}");
        favourite.performClick();
        rule.settle();
        assertNotNull(rule.take("POST /lessons/B1/favourites"));
        // A successful POST shows the 收藏成功! toast and flips the button to 取消收藏.
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", favourite.getText().toString());
    }

    @Test
    public void vipCourseDetailShowsTheMemberPlanAndItsActions() throws Exception {
        rule.on("GET /lessons/V1/plan/vip", "{\"_id\":\"V1\",\"name\":\"Vip\",\"type\":2,\"isAppVip\":true,\"favourite\":true,"
                + "\"sourceSize\":8,\"planSources\":[],\"plans\":[" + plan() + "]}");
        rule.on("POST /actions/new", "[]");
        VipCourseDetailActivity.start(host, "V1");
        VipCourseDetailActivity detail = rule.openParcelled(VipCourseDetailActivity.class);

        // The vip detail content lives in a fragment found by COURSE_DETAIL_TAG, so its views are
        // read from the fragment's view, not the activity.
        View page = detail.getSupportFragmentManager().findFragmentByTag(VipCourseDetailActivity.COURSE_DETAIL_TAG).getView();
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        assertEquals("Day 1", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.nameTv));
        assertEquals("1组 共3秒", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.durationTv));
        // With isAppVip true, the start-plan group is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.startPlanGroup).getVisibility());
    }

    @Test
    public void minuteTrainingShowsItsActionAndOpensTheActionPreview() throws Exception {
        rule.on("GET /lessons/minutes", "{\"_id\":\"M1\",\"name\":\"Minute\",\"type\":3,\"oneMinuteInfo\":{\"userName\":\"Ann\","
                + "\"greetings\":\"Morning\"},\"plans\":[{\"id\":\"P9\",\"name\":\"One\",\"content\":[" + SEG + "]}]}");
        rule.on("GET /actions/a1", "{\"description\":\"<p>Knees out</p>\"}");
        ShortTimeTrainDetailActivity.start(host, "M1");
        ShortTimeTrainDetailActivity minute = rule.openParcelled(ShortTimeTrainDetailActivity.class);

        // The lesson id travels as the id query parameter, not in the path.
        assertEquals("M1", rule.take("GET /lessons/minutes").getRequestUrl().queryParameter("id"));
        // The greeting puts a full-width comma after the user name.
        assertEquals("Ann，", text(minute, R.id.tv_user_name));
        assertEquals("Squat", text(minute, R.id.tv_train_title));
        assertEquals("3秒", text(minute, R.id.tv_train_action_count));
        // Tapping the bottom image fetches action a1 from SEG's actionId and passes its HTML
        // description to the preview.
        minute.findViewById(R.id.img_bottom_train_bg).performClick();
        rule.settle();
        Intent preview = next(minute, PreviewActivity.class);
        assertEquals("<p>Knees out</p>", ((ActionInfo) preview.getParcelableExtra(PreviewActivity.EXTRA_ACTION_INFO)).getDescription());
    }

    @Test
    public void actionPreviewShowsTheDescriptionAndCloses() throws Exception {
        PreviewActivity.start(host, new Gson().fromJson("{\"description\":\"<p>Knees out</p>\"}",
                ActionInfo.class));
        PreviewActivity preview = rule.openParcelled(PreviewActivity.class);

        WebView description = preview.findViewById(R.id.mWebView);
        // The description goes to the WebView through loadDataWithBaseURL, not as a loaded URL.
        assertEquals("<p>Knees out</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        preview.findViewById(R.id.closeView).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void musicListSetsTheChosenTrackAsTheDefaultAndReturnsIt() throws Exception {
        // Every media source is given 1000 ms of duration and no preparation delay. This way the
        // shadow players can prepare the mock server's music files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        rule.on("GET /resources/bgm", "[{\"id\":\"b1\",\"name\":\"Song\",\"size\":4,\"url\":\"" + url("/files/bgm.mp3") + "\"},"
                + "{\"id\":\"b2\",\"name\":\"Other\",\"size\":4,\"url\":\"" + url("/files/b2.mp3") + "\"}]");
        rule.on("PUT /resources/bgm/b2", "");
        // Track b2 is stored locally before the page opens. The page is started for current track
        // b1.
        DatabaseHelper.getInstance(host).saveMusicSource(new MusicSource("b2", "Other", "m", url("/files/b2.mp3")));
        MusicDisplayActivity music = rule.open(MusicDisplayActivity.class,
                MusicDisplayActivity.start(host, "b1"));

        View other = row(music, R.id.music_recyclerview, 1);
        assertEquals("Other", text(other, R.id.music_title));
        // Selecting row 1 and then tapping setting_bgm sends a PUT for b2. The page then finishes
        // with result code 100 and b2 in MUSIC_AND_VOLUME_STATE.
        other.findViewById(R.id.item_view).performClick();
        music.findViewById(R.id.setting_bgm).performClick();
        rule.settle();
        assertNotNull(rule.take("PUT /resources/bgm/b2"));
        assertEquals(100, shadowOf(music).getResultCode());
        assertEquals("b2", shadowOf(music).getResultIntent().getStringExtra("MUSIC_AND_VOLUME_STATE"));
        assertTrue(music.isFinishing());
    }

    @Test
    public void volumePageReturnsTheChangedMusicVolumeToThePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DatabaseHelper.getInstance(host).saveMusicSource(new MusicSource("b1", "Song", "m", url("/files/bgm.mp3")));
        // MusicVolumeData starts with a music volume of 15, which the music seek bar shows.
        host.startActivity(MusicAndVolumeControlActivity.createIntent(host,
                new MusicVolumeData(15, 40, url("/files/bgm.mp3"), "b1", true)));
        MusicAndVolumeControlActivity volume = rule.openParcelled(MusicAndVolumeControlActivity.class);

        SeekBar music = volume.findViewById(R.id.music_volume);
        assertEquals(15, music.getProgress());
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself to commit 30.
        music.setProgress(30);
        shadowOf(music).getOnSeekBarChangeListener().onStopTrackingTouch(music);
        // The cancle button still returns RESULT_OK with the changed data, here volume 30 and
        // track b1.
        volume.findViewById(R.id.cancle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(volume).getResultCode());
        MusicVolumeData back = shadowOf(volume).getResultIntent().getParcelableExtra(MusicAndVolumeControlActivity.MUSIC_VOLUME_STATE_KEY);
        assertEquals(30, back.getmMusicVolume());
        assertEquals("b1", back.getBgmId());
    }

    @Test
    public void scheduleShowsTheStagesAndItsChangeIsSavedAfterConfirming() throws Exception {
        rule.on("GET /schedules", "{\"lessonId\":\"L1\",\"name\":\"Plan\",\"currentDate\":1,\"count\":3,"
                + "\"stages\":[{\"stageStatus\":1,\"name\":\"Stage 1\",\"plans\":[{\"name\":\"Day1\",\"day\":1,\"duration\":600,\"rest\":false}]}]}");
        rule.on("GET /profiles/lessons", "[{\"name\":\"Goal\",\"items\":[{\"name\":\"Intensity\",\"value\":\"1\","
                + "\"options\":[{\"name\":\"Low\",\"value\":\"1\"},{\"name\":\"High\",\"value\":\"2\"}]}]}]");
        rule.on("PUT /profiles/lessons", "");
        ScheduleActivity.launch(host);
        ScheduleActivity schedule = rule.openParcelled(ScheduleActivity.class);

        assertEquals("Plan", text(schedule, R.id.user_plan_name));
        assertEquals("Stage 1", text(schedule, R.id.current_name));
        schedule.findViewById(R.id.change_schedule).performClick();
        // The change screen is opened from the schedule's button. Tapping nextView on row 1 moves
        // its option from Low (value "1") to High (value "2").
        ChangeScheduleActivity change = rule.openParcelled(ChangeScheduleActivity.class);
        View option = row(change, R.id.mRecyclerView, 1);
        option.findViewById(R.id.nextView).performClick();
        assertEquals("High", text(option, R.id.itemNameTv));
        // Confirming asks in a dialog. Only the positive button sends the PUT whose body carries
        // "value":"2", and the screen then finishes.
        change.findViewById(R.id.ConfirmTv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();
        String body = rule.take("PUT /profiles/lessons").getBody().readUtf8();
        assertTrue(body, body.contains("\"value\":\"2\""));
        assertTrue(change.isFinishing());
    }

    @Test
    public void dataCenterListsTheRecordsAndOpensATrainingRecord() throws Exception {
        rule.on("GET /data", "{\"records\":[{\"id\":\"r1\",\"name\":\"Core\",\"subTitle\":\"10分钟\",\"type\":1,\"date\":1700000000000}],"
                + "\"time\":600000,\"calorie\":50}");
        // The second segment is SEG with "videoMirror":true inserted at the start of its only
        // object.
        rule.on("GET /data/r1", "[" + SEG + "," + SEG.replace("{", "{\"videoMirror\":true,") + "]");
        DataCenterActivity.launch(host);
        DataCenterActivity records = rule.openParcelled(DataCenterActivity.class);

        // The data centre asks for type 15 in its query.
        assertEquals("15", rule.take("GET /data").getRequestUrl().queryParameter("type"));
        // The record appears at adapter position 2. Clicking it opens the training records page,
        // which fetches /data/r1.
        View record = row(records, R.id.recyclerview, 2);
        assertEquals("Core", text(record, R.id.nameTv));
        record.performClick();
        TrainRecordsActivity segments = rule.openParcelled(TrainRecordsActivity.class);
        assertNotNull(rule.take("GET /data/r1"));
        assertEquals("Squat", text(row(segments, R.id.recyclerview, 0), R.id.planNameTv));
        assertEquals("3秒", text(row(segments, R.id.recyclerview, 0), R.id.durationTv));
        // The mirrored segment's row is checked only for having an image drawable.
        assertNotNull(((ImageView) row(segments, R.id.recyclerview, 1).findViewById(R.id.planImageView)).getDrawable());
    }
}
