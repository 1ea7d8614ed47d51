/*
 * Used as a JUnit @Rule. before() installs the Rx scheduler hooks, reopens ButterKnife's click
 * debouncer, starts the server, and waits for HttpManager's client before pointing it at the
 * server; after() stops the server and resets the hooks. Tests register replies with on(), drive
 * screens with open() and settle(), and read what the app sent with take().
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.utils.AccountManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test rule: points the app's own HTTP client (HttpManager) at a local MockWebServer that answers the
 * routes a test gives (others get 404 with an error body), runs Rx io and main-thread work on the
 * test thread, and puts timers on {@link #clock}. {@link #holdMainThread()} holds main-thread work on
 * {@link #main} instead, until {@link #settle()}.
 */
public class ServerRule extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * triggerActions() runs only the work due at the clock's current time; delayed work waits
     * until the clock is advanced.
     */
    public final TestScheduler clock = new TestScheduler();
    /** Main-thread work once {@link #holdMainThread()} was called. */
    public final TestScheduler main = new TestScheduler();
    /**
     * Keyed by method, a space and the encoded path, for example "GET /users/simple".
     */
    private final Map<String, MockResponse> routes = new HashMap<>();

    @Override
    protected void before() throws Throwable {
        // trampoline runs io work synchronously on the thread that subscribes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // a click at the end of an earlier test can leave ButterKnife's click debouncer shut for good
        Field debouncer = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debouncer.setAccessible(true);
        // The field is static, so the instance argument is null.
        debouncer.setBoolean(null, true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query string is not part of the key, so a route matches any query.
                MockResponse response = routes.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                return response != null ? response
                        : new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"msg\":\"not found\"}");
            }
        });
        server.start();
        // Fitness.onCreate builds the client on a background thread; point it at the server after that.
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        // Waits up to 500 × 10 ms, about 5 s, for the client field to be set.
        for (int i = 0; i < 500 && client.get(HttpManager.getInstance()) == null; i++) {
            Thread.sleep(10);
        }
        // server.url("/") is the server's base address with a trailing slash.
        HttpManager.getInstance().setBaseUrl(server.url("/").toString());
    }

    @Override
    protected void after() {
        try {
            // A failure to shut down is ignored, so the Rx hooks below are still reset.
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
        // Clears every scheduler hook, including any a test added itself, so the next test starts
        // from before() again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Holds main-thread work on {@link #main}, run by {@link #settle()}: replies reach a screen once its window
     * is attached, as on a device.
     */
    public ServerRule holdMainThread() {
        // Takes effect only after before() has run, since before() installs the trampoline main
        // handler; calling it in a test or its @Before is late enough.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        return this;
    }

    /** Runs what is due on the main looper, the clock and the held main thread, a few rounds so that work they post runs too. */
    public void settle() {
        // The looper is idled first, so messages posted during setup run before any timer work.
        // Five rounds is a hard limit; work chained any deeper stays queued.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 5; i++) {
            clock.triggerActions();
            main.triggerActions();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the screen that from's last start asked for, as Android would, and settles. */
    public <T extends Activity> T open(Activity from, Class<T> type) {
        // next() consumes from's started intent, so a second call sees the following start.
        return open(type, next(from, type));
    }

    /**
     * Opens the screen the app's last start asked for, with the intent as the receiving process sees it (its extras
     * went through a Parcel), and settles.
     */
    public <T extends Activity> T openParcelled(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // After writing, the position is reset to 0 so the read starts at the beginning; the
        // parcel is recycled once the intent has been rebuilt.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, extras of app classes could not be unmarshalled from
        // the rebuilt intent.
        received.setExtrasClassLoader(ServerRule.class.getClassLoader());
        return open(type, received);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so settle()
        // delivers replies to an attached window.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The intent of from's last start, checked to be for this screen. */
    public static Intent next(Activity from, Class<?> type) {
        // Asserts the class of the started component; the intent is consumed from from's queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A plain screen to call a starter from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lays the list out as a screen would, so its rows are there. */
    public static RecyclerView laidOut(View list) {
        // An exact 1080 × 4000 px measure and layout makes the RecyclerView bind its rows; a view
        // that is not a RecyclerView fails the cast.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return (RecyclerView) list;
    }

    /** Lays the list out as a screen would and returns the row at this position. */
    public static View row(RecyclerView list, int position) {
        // Positions beyond what fits in 4000 px get no bound holder, so they fail here.
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers "METHOD /path" (query ignored) with 200 and this JSON body. */
    public ServerRule on(String methodAndPath, String json) {
        return on(methodAndPath, 200, json);
    }

    public ServerRule on(String methodAndPath, int code, String json) {
        // A later call for the same route replaces its reply, and one MockResponse answers every
        // matching request.
        routes.put(methodAndPath, new MockResponse().setResponseCode(code).setBody(json));
        return this;
    }

    /** The next request the server received, or null after a second. */
    public RecordedRequest take() throws InterruptedException {
        // Consumes the request, so each one can be taken only once.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    /** The next request for this "METHOD /path", skipping others, or null. */
    public RecordedRequest take(String methodAndPath) throws InterruptedException {
        RecordedRequest request;
        // Requests for other routes are taken and thrown away. The loop ends with null once a
        // second passes with no request.
        while ((request = take()) != null) {
            if ((request.getMethod() + " " + request.getRequestUrl().encodedPath()).equals(methodAndPath)) {
                return request;
            }
        }
        return null;
    }

    public void signIn(String token) {
        AccountManager.getInstance(CommonApplication.appContext).saveToken(token);
        // The refresh token is derived from the token: t-9 gives refresh-t-9.
        AccountManager.getInstance(CommonApplication.appContext).saveRefreshToken("refresh-" + token);
    }

    public void signOut() {
        AccountManager.getInstance(CommonApplication.appContext).saveToken(null);
        AccountManager.getInstance(CommonApplication.appContext).saveRefreshToken(null);
    }
}
