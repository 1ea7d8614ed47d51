/*
 * Robolectric tests of the push module, in three parts. A payload delivered through
 * GetuiIntentService is stored and handed to the manager's callback only once. Message records are
 * stored and read back per app user. startPush starts the push services that fit the device's
 * manufacturer. Storage is polled for up to about two seconds before the assertions.
 */
package com.lormevio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lormevio.push.data.MessageData;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.db.MessageControl;
import com.lormevio.push.db.PushControl;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.service.GetuiPushService;
import com.meizu.cloud.pushsdk.pushservice.MzPushService;
import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getuiMessageIsStoredOnceAndHandedToTheCallback() throws Exception {
        final List<PushRecord> handled = new ArrayList<>();
        // The callback is set on the shared manager instance and records every PushRecord it is
        // handed.
        LormevioPushManager.getInstance(app).setCallback(new PushCallback() {
            public void onPushMessage(Context context, String message, int pushChannel) { }
            public void onPushMessageState(Context context, String message, int pushChannel, boolean isClicked) { }
            public boolean handlePushRecord(Context context, PushRecord pr) {
                handled.add(pr);
                return true;
            }
        });
        String json = "{\"pushid\":41,\"title\":\"Time to train\",\"desc\":\"Your plan\",\"type\":2,\"target\":\"tryyoga://home\"}";
        receiveGetuiPayload(json);
        PushControl control = PushControl.getInstance(app);
        // Parsed from the same JSON so that hasRecord can look up what the service stored.
        PushRecord stored = new com.google.gson.Gson().fromJson(json, PushRecord.class);
        // Polls up to 200 times at 10 ms each, about 2 s, until the record appears.
        for (int i = 0; i < 200 && !control.hasRecord(stored); i++) {
            Thread.sleep(10);
        }
        assertTrue(control.hasRecord(stored));
        // The same payload a second time must not reach the callback, so handled stays at one.
        receiveGetuiPayload(json);

        assertEquals(1, handled.size());
        assertEquals("Time to train", handled.get(0).getTitle());
        assertEquals("tryyoga://home", handled.get(0).getTarget());
        // Clearing is checked as well, and it leaves no stored record behind for other tests.
        control.clearRecords();
        assertFalse(control.hasRecord(stored));
    }

    @Test
    public void messageRecordsAreReadBackWithTheirTime() throws Exception {
        MessageControl control = MessageControl.getInstance(app);
        MessageData data = new MessageData();
        data.setAppUserId("user-7");
        data.setContent("hello");
        data.setTimemillis(1_700_000_000_123L);
        data.setSource(1);
        control.insertRecord(data);
        List<MessageData> records = control.loadRecords("user-7");
        // Same polling as above; the later query for user-8 checks that records are filtered by
        // app user id.
        for (int i = 0; i < 200 && records.isEmpty(); i++) {
            Thread.sleep(10);
            records = control.loadRecords("user-7");
        }
        assertEquals(1, records.size());
        assertEquals("hello", records.get(0).getContent());
        // The millisecond part of the stored time must survive the round trip.
        assertEquals(1_700_000_000_123L, records.get(0).getTimemillis());
        assertTrue(control.loadRecords("user-8").isEmpty());
    }

    @Test
    public void startPushOpensTheChannelsThatFitTheRom() {
        // A fresh manager is built here rather than the shared instance, with credentials for both
        // channels.
        LormevioPushManager manager = new LormevioPushManager(app)
                .setXiaomiCredentials("xiaomi-id", "xiaomi-key").setMeizuCredentials("meizu-id", "meizu-key");

        ShadowBuild.setManufacturer("Xiaomi");
        // The package stays installed for the later cases; with this manufacturer only
        // XMPushService starts.
        installPackage("com.xiaomi.xmsf");
        assertEquals(set(XMPushService.class), startedServices(manager));

        ShadowBuild.setManufacturer("Meizu");
        // For the second manufacturer, MzPushService starts together with GetuiPushService and
        // GetuiIntentService.
        assertEquals(set(MzPushService.class, GetuiPushService.class, GetuiIntentService.class), startedServices(manager));

        ShadowBuild.setManufacturer("Samsung");
        // Any other manufacturer gets GetuiPushService, GetuiIntentService and XMPushService.
        assertEquals(set(GetuiPushService.class, GetuiIntentService.class, XMPushService.class), startedServices(manager));
    }

    private Set<String> startedServices(LormevioPushManager manager) {
        // The started-service queue is drained after each startPush, so each set holds only that
        // call's services.
        manager.startPush();
        Set<String> started = new HashSet<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    private static Set<String> set(Class<?>... classes) {
        Set<String> names = new HashSet<>();
        for (Class<?> c : classes) {
            names.add(c.getName());
        }
        return names;
    }

    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void receiveGetuiPayload(String json) {
        // The payload travels as a byte array under the payload extra. handleIntent runs the
        // service's work synchronously on the test thread.
        Intent intent = new Intent(app, GetuiIntentService.class).putExtra("payload", json.getBytes());
        Robolectric.buildIntentService(GetuiIntentService.class, intent).create().handleIntent();
    }
}
