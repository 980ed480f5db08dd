/*
 * Robolectric launch tests against the stub backend. They drive the application start, the splash
 * with its background requests, the privacy screen's accept, back and close, and the later launch
 * that goes straight to the main screen. They also cover returning from the background, which
 * shows the over screen until it finishes itself. next() reads started activities in order and
 * skips ad screens, so each check consumes the intents before it.
 */
package com.belvevel.feeling.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.mood.AppUtils;
import app.mood.InitTask;
import app.mood.MoodPrefs;
import app.mood.SecurePrefs;
import stubs.backend.MoodBackendServer;
import testsupport.BackendRule;
import vpn.reliable.moodchain.R;

/** Cold start through the application and the splash, the privacy screen, and the hot launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule public final BackendRule backend = new BackendRule();
    final Application app = RuntimeEnvironment.getApplication();

    int count(String path, String bodyPart) {
        // Counts the bodies posted to a path that contain the given text, for example recorder
        // posts naming an event.
        return (int) backend.server.requests(path).stream().filter(r -> r.body.contains(bodyPart)).count();
    }

    String splashOpens() {
        // Starting the splash marks the app as being in the foreground and begins the service
        // info, product config and ad list requests.
        MoodChainSplashActivity splash = Robolectric.buildActivity(MoodChainSplashActivity.class).setup().get();
        assertTrue(MoodWriteBagDataConfig.INSTANCE.getForeground());
        assertTrue(BackendRule.await(() -> MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean() != null
                && MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null && !MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().isEmpty()));
        // The splash finishes only after all three results are stored and the animation time has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the progress animation
        assertTrue(splash.isFinishing());
        // Returns whichever of the privacy or main screens the splash started, passing over any ad
        // screens.
        return next(MoodChainPrivacyActivity.class, MoodChainActivity.class).getComponent().getClassName();
    }

    @Test
    public void applicationAndSplashStartThenPrivacyAcceptOpensMainAndLaterStartsGoStraightThere() throws Exception {
        // The application start has already made the encrypted value and a 32-character token
        // before any screen opens.
        assertFalse(SecurePrefs.getEncryptedValue(app).isEmpty());
        assertEquals(32, MoodWriteBagDataConfig.INSTANCE.getMoodToken().length());
        // The application's own InitTask thread found no Play services here and left no id; with them, it fills one.
        AppUtils.token = null;
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        Thread init = new Thread(new InitTask(app));
        init.start();
        // Joining makes the task finish before the token is checked.
        init.join();
        assertNotNull(AppUtils.token);

        assertEquals(MoodChainPrivacyActivity.class.getName(), splashOpens());
        // The first launch posts install_user exactly once.
        assertEquals(1, count(MoodBackendServer.RECORDER, "install_user"));
        ActivityController<MoodChainPrivacyActivity> pc = Robolectric.buildActivity(MoodChainPrivacyActivity.class).setup();
        MoodChainPrivacyActivity privacy = pc.get();
        // Back is ignored on the privacy screen, so it stays open.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.privacy_btn).performClick();
        assertTrue(privacy.isFinishing());
        assertNotNull(next(MoodChainActivity.class));
        // Accepting opens the main screen and saves the install flag, which later starts read to
        // skip the privacy screen.
        assertTrue(MoodPrefs.getBoolean("sp_mood_install_key"));

        MoodChainPrivacyActivity closed = Robolectric.buildActivity(MoodChainPrivacyActivity.class).setup().get();
        // Closing finishes the screen without opening the main screen.
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(next(MoodChainActivity.class));

        // With the install flag set, the splash goes straight to the main screen and install_user
        // is not posted a second time.
        assertEquals(MoodChainActivity.class.getName(), splashOpens());
        assertEquals(1, count(MoodBackendServer.RECORDER, "install_user"));
    }

    @Test
    public void backFromBackgroundShowsOverScreenWhichFinishesItself() {
        ActivityController<MoodChainActivity> main = Robolectric.buildActivity(MoodChainActivity.class).setup();
        assertNull(next(MoodChainOverActivity.class));
        // Pausing and stopping the only activity clears the foreground flag.
        main.pause().stop();
        assertFalse(MoodWriteBagDataConfig.INSTANCE.getForeground());
        main.restart().resume();
        assertTrue(MoodWriteBagDataConfig.INSTANCE.getForeground());
        // Returning from the background starts the over screen and sets its prefs flag.
        Intent over = next(MoodChainOverActivity.class);
        assertNotNull(over);
        assertTrue(MoodPrefs.getBoolean("sp_mood_guang_gao_open_start"));
        MoodChainOverActivity screen = Robolectric.buildActivity(MoodChainOverActivity.class, over).setup().get();
        // Four seconds of main looper time are enough for the over screen to finish itself and
        // clear that flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
        assertFalse(MoodPrefs.getBoolean("sp_mood_guang_gao_open_start"));
    }

    /** The next started screen of these classes; the ad screens between are passed over. */
    Intent next(Class<?>... screens) {
        // Each intent is read once and dropped if it doesn't match, so later calls see only
        // screens started after it; null means none of the classes was started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            for (Class<?> c : screens) if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }
}
