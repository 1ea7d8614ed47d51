/*
 * Runs two services the app starts in the background. CheckDomainService fetches a domain list and
 * must settle on a domain that answers. UpdateService downloads an update APK and must offer a
 * retry when that fails. Each test starts its service through the static start helper, then builds
 * it under Robolectric from the intent the helper recorded, so the service gets the same extras
 * the app would send. The nested Waiter listens on the EventBus for the outcome. The finally
 * blocks undo the bus registration, sticky events and preferences, because all of these outlive a
 * test.
 */
package com.pelrorex.tryfits.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.pelrorex.tryfits.common.data.eventData.InstallNeedPermission;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** Domain check (job R3) and update download (job R4). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** Counts down when the event it waits for is posted. */
    public static class Waiter {
        /**
         * A count of one: the first matching event of either kind releases await, and event keeps
         * whichever arrived.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        Object event;

        /**
         * Sticky, so a SelectDomainData posted before registration is still delivered on register.
         * The domain test registers only after the service has started.
         */
        @Subscribe(sticky = true)
        public void onDomain(SelectDomainData data) {
            event = data;
            latch.countDown();
        }

        /**
         * Not sticky. The update test registers the waiter before starting the service, so the
         * event cannot be missed.
         */
        @Subscribe
        public void onInstall(InstallNeedPermission data) {
            event = data;
            latch.countDown();
        }
    }

    /** R3: of the listed domains the one that answers is chosen even when another fails first; the choice is kept for the home screen. */
    @Test
    public void domainCheckPicksTheDomainThatAnswersAndKeepsTheChoiceForHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer down = new MockWebServer();
        MockWebServer up = new MockWebServer();
        // The failing domain answers at once with 503, while the good one holds its headers for
        // 300 ms. The service must therefore wait for a successful reply rather than take the
        // first one to come back.
        down.enqueue(new MockResponse().setResponseCode(503));
        up.enqueue(new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS));
        String upUrl = "http://" + up.getHostName() + ":" + up.getPort();
        // The list is a JSON array that sits as a string inside the result field, so each source
        // \\\" becomes an escaped quote in the served JSON. Each entry gives the domain as scheme
        // plus host, with the port in a separate field.
        String list = "[{\\\"domain\\\":\\\"http://" + down.getHostName() + "\\\",\\\"port\\\":" + down.getPort() + "},"
                + "{\\\"domain\\\":\\\"http://" + up.getHostName() + "\\\",\\\"port\\\":" + up.getPort() + "}]";
        rule.on("GET /app_domain.json", "{\"result\":\"" + list + "\"}");
        Waiter waiter = new Waiter();
        // url("/") ends in a slash, which replaceAll strips off; the service then fetches
        // /app_domain.json from that base.
        CheckDomainService.start(app, new ArrayList<>(Collections.singletonList(rule.server.url("/").toString().replaceAll("/$", ""))), false);
        ServiceController<CheckDomainService> service = Robolectric.buildService(CheckDomainService.class, shadowOf(app).getNextStartedService());
        try {
            service.create().startCommand(0, 1);
            EventBus.getDefault().register(waiter);
            // The check finishes off the calling thread, so the test waits up to five seconds. A
            // false result means no SelectDomainData came in that time.
            assertTrue(waiter.latch.await(5, TimeUnit.SECONDS));
            // The stored choice is the scheme, host and port of the answering server, with no
            // path, matching upUrl.
            assertEquals(upUrl, PreferenceUtils.getInstance(app).getString(ApiEndpoints.tempDomainKey, null));
            // The chosen domain must have been probed at /ping.
            assertEquals("/ping", up.takeRequest(1, TimeUnit.SECONDS).getRequestUrl().encodedPath());
            assertNotNull(EventBus.getDefault().getStickyEvent(SelectDomainData.class));
        } finally {
            EventBus.getDefault().unregister(waiter);
            EventBus.getDefault().removeStickyEvent(SelectDomainData.class);
            // Clears the stored domain so later tests do not inherit this server's address.
            PreferenceUtils.getInstance(app).putString(ApiEndpoints.tempDomainKey, null);
            service.destroy();
            down.shutdown();
            up.shutdown();
        }
    }

    /** R4: a failed download offers a retry in the notification; tapping it downloads the update and hands it on to install. */
    @Test
    public void updateDownloadRetriesFromTheNotificationThenHandsTheFileToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The APK is written under the external cache directory, so storage is reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = rule.server.url("/app/fit-2.apk").toString();
        UpdateService.start(app, url, "2.0", "com.lormevio.sports.fitness", R.drawable.logo, true, true);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Waiter waiter = new Waiter();
        EventBus.getDefault().register(waiter);
        try {
            // Nothing is served at the APK path yet, so this first run fails.
            service.create().startCommand(0, 1);
            // 33 is the notification id the service uses for its download progress and result.
            Notification failed = shadowOf(notifications).getNotification(33);
            assertEquals("下载失败，点击重试", shadowOf(failed).getContentText().toString());
            // After a failure the service stays alive so the retry intent can still reach it.
            assertFalse(shadowOf(service.get()).isStoppedBySelf());

            rule.on("GET /app/fit-2.apk", "APK-BYTES");
            Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
            // The saved intent of the notification's PendingIntent is replayed with a new start
            // id, as a tap on it would do.
            service.withIntent(retry).startCommand(0, 2);
            File apk = new File(app.getExternalCacheDir(), "fit-2.apk");
            // 9 is the length of "APK-BYTES", so the whole body must have been written to the
            // file.
            assertEquals(9, apk.length());
            assertTrue(PreferenceUtils.getInstance(app).getBoolean("UPDATE_DONE_KEY", false));
            // The event is checked without awaiting the latch, so it must have been posted before
            // startCommand returned.
            assertTrue(waiter.event instanceof InstallNeedPermission);
            // The service stops itself only once the download has succeeded.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            EventBus.getDefault().unregister(waiter);
            service.destroy();
        }
    }
}
