/*
 * Tests the running part of the app against the rule's fake server and test clock. It covers the
 * run summary and a live run fed by simulated GPS fixes into the running service. It also covers
 * the lock screen opened by a screen-off broadcast and the finished run's upload, gift and publish
 * steps. The rest check sounds, keeping a refused upload on the phone, a retried record load and
 * the merging of trace pieces. Robolectric only records started services, so tests build the
 * service themselves and feed it each queued start intent, including the one that ends the run.
 */
package com.lormevio.sports.fitness.activity;

import static com.lormevio.sports.fitness.ServerRule.host;
import static com.lormevio.sports.fitness.ServerRule.laidOut;
import static com.lormevio.sports.fitness.ServerRule.next;
import static com.lormevio.sports.fitness.ServerRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.dialog.LocationHelper;
import com.lormevio.sports.fitness.home.ui.StartRunActivity;
import com.lormevio.sports.fitness.run.RunWorkService;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActivityGiftModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.db.entity.Location;
import com.pelrorex.tryfits.common.db.entity.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.TraceLocation;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Area E: the run home, the running screen and its service, the lock screen, the finished run and run records. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private Application app;

    @Before
    public void signIn() {
        rule.holdMainThread();
        rule.signIn("run-token");
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void runHomeShowsTheSummaryAndItsButtonOpensTheRunningScreen() throws Exception {
        // The summary comes in milliseconds and metres: 1800000 ms shows as 30 minutes and 5230 m
        // as 5.23 km. The calorie count is shown as given.
        rule.on("GET /users/run", "{\"duration\":1800000,\"distance\":5230,\"calorie\":312,\"lessons\":[]}");
        Activity host = host();
        StartRunActivity.start(host);
        Activity activity = rule.open(host, StartRunActivity.class);

        // Taking the request shows the page loaded its summary from the server; with data loaded
        // the page-state view stays hidden.
        assertNotNull(rule.take("GET /users/run"));
        laidOut(activity.findViewById(R.id.rv_run_content));
        assertEquals("312", text(activity, R.id.run_count));
        assertEquals("30", text(activity, R.id.run_time));
        assertEquals("5.23", text(activity, R.id.run_distance));
        View state = activity.findViewById(R.id.commonview);
        assertEquals(View.GONE, state.getVisibility());
        // the page-state view covers the list when it shows
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, state.getLayoutParams().height);

        // settle runs the click's work, and next then checks that the running screen was the
        // activity started.
        activity.findViewById(R.id.start_running).performClick();
        rule.settle();
        next(activity, RunWorkActivity.class);
    }

    /**
     * Builds a GPS fix on a fixed longitude with speed 3 m/s and accuracy 5 m. Wall time and
     * elapsed-realtime carry the same value, so either clock sees the same spacing between fixes.
     */
    private static android.location.Location fix(double latitude, long time) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(120.0);
        location.setTime(time);
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
        location.setSpeed(3f);
        location.setAccuracy(5f);
        return location;
    }

    @Test
    public void aRunCountsTimeAndValidMovesStoresItsTraceAndEndsOnTheFinishedRunScreen() throws Exception {
        // Clears the static helper instance, so this test builds a fresh one against the location
        // manager set up here rather than reusing one from an earlier test.
        Field helper = LocationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The service can only receive the simulated fixes with location permission and an enabled
        // GPS provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Activity running = rule.open(RunWorkActivity.class, new Intent(app, RunWorkActivity.class));
        // Opening the running screen only queues the service start. The test checks that it
        // targets RunWorkService and builds the service itself with start id 1.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(RunWorkService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<RunWorkService> service = Robolectric.buildService(RunWorkService.class, serviceIntent).create().startCommand(0, 1);

        // The first fix is the starting point and adds no distance.
        shadowOf(locationManager).simulateLocation(fix(30.0, 1_000_000L));
        // two moves of 16.68 m add up to 33 m, not 32
        shadowOf(locationManager).simulateLocation(fix(30.00015, 1_005_000L));
        shadowOf(locationManager).simulateLocation(fix(30.0003, 1_010_000L));
        // a jump of 3 km in ten seconds is no run
        shadowOf(locationManager).simulateLocation(fix(30.03, 1_020_000L));
        rule.settle();
        // Ten seconds on the test clock show as 00:00:10. With the jump rejected, the 33 m total
        // shows as 0.03 km.
        rule.clock.advanceTimeBy(10, TimeUnit.SECONDS);

        assertEquals("00:00:10", text(running, R.id.durationTv));
        assertEquals("0.03", text(running, R.id.distanceTv));

        // Finishing hands the distance to the finished screen in two forms: the two-decimal
        // kilometre text and whole metres.
        running.findViewById(R.id.finishRunTv).performClick();
        Intent finished = next(running, RunFinishActivity.class);
        assertEquals("0.03", finished.getStringExtra(RunFinishActivity.DISTANCE_TAG_KEY));
        assertEquals(33, finished.getIntExtra(RunFinishActivity.TOTAL_DISTANCE_TAG_KEY, 0));
        assertTrue(running.isFinishing());

        // Finishing queued another service start, delivered here with start id 2. It ends the run,
        // so ten more seconds leave the duration at 00:00:10.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        rule.clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals("00:00:10", text(running, R.id.durationTv));
        // The stored trace keeps only the three accepted fixes, in order, with the last at
        // 30.0003; the rejected jump is not in it.
        List<RunSplitModel> splits = DatabaseHelper.getInstance(app).querySplits();
        assertEquals(1, splits.size());
        assertEquals(3, splits.get(0).getMTraceLocations().size());
        assertEquals(30.0003, splits.get(0).getMTraceLocations().get(2).getMLocation().getLatitude(), 1e-9);
    }

    @Test
    public void theScreenGoingOffDuringARunOpensTheLockScreenWithTheRunFigures() throws Exception {
        // The run is started through the service directly, without the running screen.
        RunWorkService.startRun(app);
        ServiceController<RunWorkService> service =
                Robolectric.buildService(RunWorkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The screen-off broadcast makes the app start the lock screen, which the test then builds
        // from the queued intent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        rule.settle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // Right after opening, no figures have arrived yet.
        assertEquals("00:00:00", text(screen, R.id.durationTv));

        // the figures come through EventBus on its own thread, then at most every 600 ms
        for (int i = 0; i < 100 && "00:00:00".equals(text(screen, R.id.durationTv)); i++) {
            // Each round moves the clock past the 600 ms throttle and sleeps briefly so the
            // EventBus thread can post. It then advances by zero to run anything now due and
            // settles the main thread. The 100 rounds bound the wait.
            rule.clock.advanceTimeBy(600, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            rule.clock.advanceTimeBy(0, TimeUnit.MILLISECONDS);
            rule.settle();
        }
        // Any duration from one to nine seconds is accepted, since the exact count depends on how
        // many rounds ran.
        assertTrue(text(screen, R.id.durationTv).matches("00:00:0[1-9]"));

        // Stops the run and delivers the stop intent, so the service does not carry over into
        // later tests.
        RunWorkService.stopRun(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /**
     * Replaces any saved trace pieces with one two-point piece. It then opens the finished screen
     * with 0.03 km, a pace, ten seconds, "2" and 33 m, the same kind of values the running screen
     * passes.
     */
    private Activity finishedRun() {
        RunSplitModel split = new RunSplitModel();
        split.getMTraceLocations().add(new TraceLocation(point(30.0), 3f));
        split.getMTraceLocations().add(new TraceLocation(point(30.0003), 3.2f));
        DatabaseHelper.getInstance(app).clearSplits();
        DatabaseHelper.getInstance(app).saveSplit(split);
        Activity host = host();
        RunFinishActivity.startWithData(host, "0.03", "5'03\"", "00:00:10", "2", 33);
        return rule.open(host, RunFinishActivity.class);
    }

    /** How many trace points a run record in JSON holds. */
    private static int points(String json) {
        // Counts the mLocation keys. The -1 limit keeps trailing empty pieces, so n matches always
        // give n + 1 pieces: two points give three pieces and return 2.
        return json.split("\"mLocation\"", -1).length - 1;
    }

    private static Location point(double latitude) {
        Location location = new Location();
        location.setLatitude(latitude);
        location.setLongitude(120.0);
        return location;
    }

    @Test
    public void aFinishedRunIsSavedWithItsTraceThenItsGiftIsShownThenItCanBePublished() throws Exception {
        // The upload answers with a list whose first entry carries the run id, title and one gift,
        // all used later.
        rule.on("POST /run", "[{\"id\":\"run-7\",\"title\":\"5 km\",\"subTitle\":\"sub\",\"gifts\":[{\"giftTitle\":\"Cup\"}]}]");
        rule.on("POST /moments/run", "{\"id\":\"m-1\"}");
        List<Throwable> errors = new ArrayList<>();
        // Collects errors RxJava could not deliver, so the empty-list check below catches one
        // raised while the screen opened.
        RxJavaPlugins.setErrorHandler(errors::add);
        RunFinishActivity finished = (RunFinishActivity) finishedRun();
        assertEquals("[]", errors.toString());
        assertEquals("0.03", text(finished, R.id.distanceTv));
        // A trace exists, so the no-GPS image stays hidden; the publish entry stays hidden until
        // the gift is accepted.
        assertEquals(View.GONE, finished.findViewById(R.id.noneGPSImageView).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.gotoLL).getVisibility());

        finished.findViewById(R.id.putRecordBt).performClick();
        rule.settle();
        String body = rule.take("POST /run").getBody().readUtf8();
        // The upload carries the 33 m total, a trace image string and both saved points.
        assertTrue(body.contains("\"distance\":33") && body.contains("\"traceImg\":\""));
        assertEquals(2, points(body));
        Intent gift = next(finished, GiftActivity.class);

        // Returning OK from the gift screen swaps the upload button for the publish entry.
        shadowOf(finished).receiveResult(gift, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.gotoLL).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.putRecordBt).getVisibility());

        finished.findViewById(R.id.gotoLL).performClick();
        rule.settle();
        // The publish screen takes its title, "5 km", from the upload response.
        Intent publishIntent = next(finished, PublishRunActivity.class);
        Activity publish = Robolectric.buildActivity(PublishRunActivity.class, publishIntent).setup().get();
        assertEquals("5 km", text(publish, R.id.titleTv));
        ((TextView) publish.findViewById(R.id.contentEdit)).setText("morning run");
        publish.findViewById(R.id.toolbar_end_textview).performClick();
        rule.settle();
        // The moment refers to the uploaded run id and carries the typed text. Publishing then
        // opens the share screen and closes itself.
        String moment = rule.take("POST /moments/run").getBody().readUtf8();
        assertTrue(moment.contains("run-7") && moment.contains("morning run"));
        next(publish, RunShareActivity.class);
        assertTrue(publish.isFinishing());
    }

    @Test
    public void theEndOfARunAndItsGiftPlayTheirSounds() throws Exception {
        // Collects every player's shadow in creation order, so players are checked by index. The
        // media info gives every source a 1000 ms length.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the home screen's message poll runs on an io interval
        RxJavaPlugins.setIoSchedulerHandler(s -> rule.clock);
        rule.open(HomeActivity.class, new Intent(app, HomeActivity.class));
        finishedRun();
        // a player that found its sound leaves IDLE (here it stops at INITIALIZED: the JVM keeps the
        // sound's file descriptor from being closed, so preparing is not reached)
        assertNotEquals(ShadowMediaPlayer.State.IDLE, sounds.get(0).getState());

        Activity host = host();
        GiftActivity.start(host, Collections.singletonList(new ActivityGiftModel()));
        Activity gift = rule.open(host, GiftActivity.class);
        // The gift screen's player is checked after 100 ms of main-looper time, and again after
        // the gift is taken.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotEquals(ShadowMediaPlayer.State.IDLE, sounds.get(1).getState());
        gift.findViewById(R.id.gift_get_button).performClick();
        assertNotEquals(ShadowMediaPlayer.State.IDLE, sounds.get(1).getState());
    }

    @Test
    public void leavingAFinishedRunThatTheServerRefusedKeepsItOnThePhone() throws Exception {
        // The upload fails with a server error. Stored records are cleared first, so the count
        // below sees only this run.
        rule.on("POST /run", 500, "{\"code\":500,\"msg\":\"down\"}");
        DatabaseHelper.getInstance(app).clearRunRecords();
        Activity finished = finishedRun();

        // Leaving tries the upload. After it fails, the dialog's positive button keeps the run on
        // the phone and closes the screen.
        finished.onBackPressed();
        rule.settle();
        assertNotNull(rule.take("POST /run"));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        rule.settle();

        // The kept record, written out with Gson, still has the 33 m total and both trace points.
        List<RunCreateModel> kept = DatabaseHelper.getInstance(app).getRunRecords();
        assertEquals(1, kept.size());
        String json = new com.google.gson.Gson().toJson(kept.get(0));
        assertTrue(json.contains("\"distance\":33"));
        assertEquals(2, points(json));
        assertTrue(finished.isFinishing());
    }

    @Test
    public void aRunRecordShowsItsFiguresAfterAFailedLoadIsRetried() throws Exception {
        // The first load fails, so the page-state view shows over the record.
        rule.on("GET /run/run-9", 500, "{\"code\":500,\"msg\":\"busy\"}");
        Activity host = host();
        RunRecordActivity.start(host, "run-9");
        Activity record = rule.open(host, RunRecordActivity.class);
        assertNotNull(rule.take("GET /run/run-9"));
        View state = record.findViewById(R.id.commonview);
        assertEquals(View.VISIBLE, state.getVisibility());

        // The next answer succeeds: 4200 m shows as 4.20 km, 1500000 ms as 25 minutes, and the
        // calorie count as given.
        rule.on("GET /run/run-9", "{\"distance\":4200,\"duration\":1500000,\"calorie\":250}");
        ((android.view.ViewGroup) ((android.view.ViewGroup) state).getChildAt(0)).performClick();
        rule.settle();
        assertNotNull(rule.take("GET /run/run-9"));
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("4.20", text(record, R.id.distanceTv));
        assertEquals("25", text(record, R.id.durationTv));
        assertEquals("250", text(record, R.id.caloriesTv));
    }

    @Test
    public void piecesOfARunAreJoinedWhereTheyMeetAndKeptApartWhereTheyDoNot() throws Exception {
        List<RunSplitModel> splits = new java.util.ArrayList<>();
        // Builds three pieces, each two points 0.0004° of latitude apart, starting at 30.0,
        // 30.0005 and 30.01.
        for (double latitude : new double[]{30.0, 30.0005, 30.01}) {
            RunSplitModel split = new RunSplitModel();
            split.getMTraceLocations().add(new TraceLocation(point(latitude), 3f));
            split.getMTraceLocations().add(new TraceLocation(point(latitude + 0.0004), 3f));
            splits.add(split);
        }
        List<RunSplitModel> merged = com.lormevio.sports.fitness.dialog.AppUtils.mergeSplits(splits);
        // the second piece starts 11 m from where the first ended; the third starts a kilometre away
        assertEquals(2, merged.size());
        // The first two pieces join into one of four points; the third stays alone with two.
        assertEquals(4, merged.get(0).getMTraceLocations().size());
        assertEquals(2, merged.get(1).getMTraceLocations().size());
        // The first input piece still has two points, so merging builds new pieces instead of
        // growing the inputs.
        assertEquals(2, splits.get(0).getMTraceLocations().size());
    }
}
