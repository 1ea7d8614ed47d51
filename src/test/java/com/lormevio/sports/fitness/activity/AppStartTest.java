package com.lormevio.sports.fitness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.application.Fitness;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the program as its host does: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void launcherOpensWithItsViewsBoundThenLeadsASignedOutUserToSignIn() throws Exception {
        rule.signOut();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Fitness);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashVideoActivity.class, launcher);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ImageView adImage = splash.findViewById(R.id.splashAdImage);
        assertNotNull(adImage);
        assertSame(adImage, ((SplashVideoActivity) splash).splashAdImage);

        rule.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity phone = Robolectric.buildActivity(PhoneActivity.class, next).setup().get();
        assertSame(phone.findViewById(R.id.phoneEdit), ((PhoneActivity) phone).phoneEdit);
    }
}
