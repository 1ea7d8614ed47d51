/*
 * Exercises the HTTP stack that HttpManager builds, against the rule's MockWebServer, with the
 * user signed in as token-1 before each test. It checks the headers every request carries. It
 * checks that an error body's code and msg reach an HttpSubscriber's onError as an HttpException,
 * and that codes 2001 and 2002 each post one LogOutData on the default EventBus. It also checks
 * that TokenRefresher sends the current tokens with PUT /tokens, stores the returned pair and
 * sends nothing on a second call right after. Each test instance collects LogOutData events into
 * logouts while it is registered on the bus.
 */
package com.pelrorex.tryfits.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AccountManager;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client as the app builds it (HttpManager), against a local MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Only the number of entries is checked, so each LogOutData posted counts once.
     */
    private final List<Object> logouts = new ArrayList<>();

    @Before
    public void setUp() {
        rule.signIn("token-1");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared by the whole process, so without this step earlier test
        // instances would go on collecting later tests' logouts.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogOut(LogOutData event) {
        logouts.add(event);
    }

    @Test
    public void everyRequestCarriesTokenChannelTimeAndVersion() throws Exception {
        rule.on("GET /config", "{}");
        // blockingFirst waits for the response, so the request is already recorded when take reads
        // it.
        HttpManager.getInstance().createService(ApiService.class).getAppConfig().blockingFirst();

        RecordedRequest request = rule.take();
        assertEquals("/config", request.getPath());
        assertEquals("token-1", request.getHeader("X-Token"));
        assertEquals("default", request.getHeader("X-Channel"));
        assertEquals("1", request.getHeader("X-Version"));
        // The ZZZ pattern reads a numeric zone offset such as +0800. The sent time only has to lie
        // within a minute of now, which leaves room for the time between sending and checking.
        long sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US)
                .parse(request.getHeader("X-Time")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
    }

    @Test
    public void errorBodyGivesCodeAndMessage() throws Exception {
        rule.on("GET /config", 400, "{\"code\":2060,\"msg\":\"image code needed\"}");
        HttpException error = requestConfigExpectingError();
        assertEquals(2060, error.getCode());
        assertEquals("image code needed", error.getDesc());
        // A non-logout error code, here 2060 with status 400, must not post LogOutData.
        assertTrue(logouts.isEmpty());
    }

    @Test
    public void codes2001And2002LogTheUserOut() throws Exception {
        rule.on("GET /config", 401, "{\"code\":2001,\"msg\":\"expired\"}");
        assertEquals(2001, requestConfigExpectingError().getCode());
        assertEquals(1, logouts.size());

        // The same path is stubbed again with the other code. The count rising from 1 to 2 shows
        // each such response posts its own event, even right after another.
        rule.on("GET /config", 401, "{\"code\":2002,\"msg\":\"elsewhere\"}");
        assertEquals(2002, requestConfigExpectingError().getCode());
        assertEquals(2, logouts.size());
    }

    @Test
    public void tokenRefreshStoresTheNewTokensAtMostEvery30Seconds() throws Exception {
        rule.on("PUT /tokens", "{\"token\":\"token-2\",\"refreshToken\":\"refresh-2\"}");
        TokenRefresher refresher = new TokenRefresher(CommonApplication.appContext);
        refresher.refreshTokenIfExpired();

        RecordedRequest request = rule.take();
        assertEquals("PUT", request.getMethod());
        assertEquals("/tokens", request.getPath());
        String body = request.getBody().readUtf8();
        // The request body must carry both the signed-in token and the refresh token held at
        // sign-in. The assertion message is the body itself, so a failure prints what was sent.
        assertTrue(body, body.contains("\"token\":\"token-1\"") && body.contains("\"refreshToken\":\"refresh-token-1\""));
        AccountManager account = AccountManager.getInstance(CommonApplication.appContext);
        assertEquals("token-2", account.getToken());
        assertEquals("refresh-2", account.getRefreshToken());
        // The refreshing flag must already be cleared when refreshTokenIfExpired returns.
        assertFalse(HttpManager.getInstance().isRefreshing());

        refresher.refreshTokenIfExpired();
        // The second call comes well within 30 seconds of the first, so the server's count stays
        // at the single PUT.
        assertEquals(1, rule.server.getRequestCount());
    }

    private HttpException requestConfigExpectingError() {
        // A one-element array, because the anonymous subscriber can only capture an effectively
        // final local and must still hand the error back.
        final HttpException[] error = new HttpException[1];
        HttpManager.getInstance().subscribeFlowableRaw(
                HttpManager.getInstance().createService(ApiService.class).getAppConfig(),
                new HttpSubscriber<AppConfigModel>(CommonApplication.appContext, false) {
                    @Override
                    public void onError(HttpException e) {
                        error[0] = e;
                    }
                });
        // The error is read right after subscribing. The subscription must therefore deliver
        // onError before subscribeFlowableRaw returns, or this returns null and the caller's
        // getCode throws.
        return error[0];
    }
}
