package com.lormevio.sports.fitness;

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

/**
 * Test rule: points the app's own HTTP client (HttpManager) at a local MockWebServer that answers the
 * routes a test gives (others get 404 with an error body), runs Rx io and main-thread work on the
 * test thread, and puts timers on {@link #clock}.
 */
public class ServerRule extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    public final TestScheduler clock = new TestScheduler();
    private final Map<String, MockResponse> routes = new HashMap<>();

    @Override
    protected void before() throws Throwable {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = routes.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                return response != null ? response
                        : new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"msg\":\"not found\"}");
            }
        });
        server.start();
        // Fitness.onCreate builds the client on a background thread; point it at the server after that.
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        for (int i = 0; i < 500 && client.get(HttpManager.getInstance()) == null; i++) {
            Thread.sleep(10);
        }
        HttpManager.getInstance().setBaseUrl(server.url("/").toString());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Answers "METHOD /path" (query ignored) with 200 and this JSON body. */
    public ServerRule on(String methodAndPath, String json) {
        return on(methodAndPath, 200, json);
    }

    public ServerRule on(String methodAndPath, int code, String json) {
        routes.put(methodAndPath, new MockResponse().setResponseCode(code).setBody(json));
        return this;
    }

    /** The next request the server received, or null after a second. */
    public RecordedRequest take() throws InterruptedException {
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    /** The next request for this "METHOD /path", skipping others, or null. */
    public RecordedRequest take(String methodAndPath) throws InterruptedException {
        RecordedRequest request;
        while ((request = take()) != null) {
            if ((request.getMethod() + " " + request.getRequestUrl().encodedPath()).equals(methodAndPath)) {
                return request;
            }
        }
        return null;
    }

    public void signIn(String token) {
        AccountManager.getInstance(CommonApplication.appContext).saveToken(token);
        AccountManager.getInstance(CommonApplication.appContext).saveRefreshToken("refresh-" + token);
    }

    public void signOut() {
        AccountManager.getInstance(CommonApplication.appContext).saveToken(null);
        AccountManager.getInstance(CommonApplication.appContext).saveRefreshToken(null);
    }
}
