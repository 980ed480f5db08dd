/*
 * Drives the app's secondary screens under Robolectric against the backend held by BackendRule:
 * the menu and the pages it opens, the node list's ping test, the single-node speed test with its
 * result screen, and the in-app browser. setUp requests the node list and waits until
 * MoodWriteBagDataConfig holds it, so every test starts with real nodes. Tests then follow the app
 * from screen to screen: they take each started intent from the shadow application and build the
 * next activity from that intent. Where work runs in the background, a test waits with
 * BackendRule.await and then idles the main looper so that posted view updates land before the
 * assertions.
 */
package com.belvevel.feeling.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import androidx.compose.ui.node.PingUtils;
import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import de.blinkt.openvpn.core.VpnStatus;
import testsupport.BackendRule;
import vpn.reliable.moodchain.R;

/** The screens around the main one: node speed test, speed and result, menu, web and browser. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit sets this rule up and tears it down around each test; the app's requests reach its
     * server during the test.
     */
    @Rule public final BackendRule backend = new BackendRule();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A null callback means nothing listens for the reply; the test instead polls the shared
        // config until the list is filled, and fails if BackendRule.await gives up first.
        MoodRequestData.getInstance(app).requestNodeList(null);
        assertTrue(BackendRule.await(() -> !MoodWriteBagDataConfig.INSTANCE.getListNodeBean().isEmpty()));
    }

    /**
     * Takes the next activity intent the app started and fails unless it targets c. The intent is
     * consumed, so two calls in a row check two separate starts; if nothing was started, i is null
     * and the call throws.
     */
    Intent next(Class<?> c) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Reads the current text of the TextView with the given id on a built activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsTotalSharesOpensPagesAboutAndTheNodeSpeedTestThatPingsEachNode() {
        // The prefs are set up with the application before the static putLong writes the stored
        // total that the menu reads.
        MoodPrefs.getInstance(app);
        // 3,723,000 ms is 1 h 2 min 3 s, which the menu shows as 01:02:03.
        MoodPrefs.putLong(3723000, "sp_mood_value_total_time");
        MoodChainMenuActivity menu = Robolectric.buildActivity(MoodChainMenuActivity.class).setup().get();
        assertEquals("01:02:03", text(menu, R.id.menu_mood_total));
        // Recommend opens a system chooser that wraps an ACTION_SEND intent, so both layers are
        // checked.
        menu.recommendMenu.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // The three page entries and the titles their web screen must show, paired by index.
        int[] pages = {R.id.mood_menu_ter, R.id.mood_menu_pri, R.id.mood_menu_help};
        int[] titles = {R.string.mood_menu_ter, R.string.mood_menu_pri, R.string.mood_menu_help};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(pages[i]).performClick();
            // Each click must start exactly one web activity, and that activity is built from the
            // intent so it reads the same extras.
            MoodChainWebActivity web = Robolectric.buildActivity(MoodChainWebActivity.class, next(MoodChainWebActivity.class)).setup().get();
            assertEquals(app.getString(titles[i]), web.titleView.getText().toString());
            assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("http://docs.site.example/"));
        }
        menu.usMenu.performClick();
        MoodChainUSActivity about = Robolectric.buildActivity(MoodChainUSActivity.class, next(MoodChainUSActivity.class)).setup().get();
        assertEquals(app.getString(R.string.mood_menu_us_version, "1.1.2"), about.versionText.getText().toString());

        // Clearing every speed lets the await below tell when the node screen has pinged each
        // node.
        for (ListNode.ListNodeBean n : MoodWriteBagDataConfig.INSTANCE.getListNodeBean()) n.setSpeedValue(null);
        menu.speedMenu.performClick();
        // Opening the speed test closes the menu itself.
        assertTrue(menu.isFinishing());
        MoodChainNodeActivity nodes = Robolectric.buildActivity(MoodChainNodeActivity.class, next(MoodChainNodeActivity.class)).setup().get();
        assertTrue(BackendRule.await(() -> MoodWriteBagDataConfig.INSTANCE.getListNodeBean().stream().allMatch(n -> n.getSpeedValue() != null)));
        // Two idle seconds on the main looper let results posted from the ping work reach the
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Every stored speed is digits only, and the screen shows one of them with an ms suffix.
        assertTrue(MoodWriteBagDataConfig.INSTANCE.getListNodeBean().stream().allMatch(n -> n.getSpeedValue().matches("\\d+")));
        assertTrue(text(nodes, R.id.mood_node_speed).matches("\\d+ms"));
    }

    @Test
    public void speedTestOpensResultWithPingAndTrafficAndBackGoesHome() throws Exception {
        // The first node's speed is cleared so the screen starts without a value and the await
        // below sees a fresh result.
        ListNode.ListNodeBean us = MoodWriteBagDataConfig.INSTANCE.getListNodeBean().get(0);
        us.setSpeedValue(null);
        MoodChainSpeedActivity speed = Robolectric.buildActivity(MoodChainSpeedActivity.class,
                new Intent(app, MoodChainSpeedActivity.class).putExtra("sp_mood_go_to_act_bean", us)).setup().get();
        // With no speed value yet, the screen shows 0ms.
        assertEquals("0ms", speed.speedTextView.getText().toString());
        speed.reportButton.performClick();
        speed.reportButton.performClick(); // while the test runs: nothing more starts
        // The speed test runs in the background; once it stores a value, the idle below lets the
        // screen open its result.
        assertTrue(BackendRule.await(() -> speed.goToActBean.getSpeedValue() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = next(MoodChainSportActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity()); // the result opens once
        ActivityController<MoodChainSportActivity> sportCtl = Robolectric.buildActivity(MoodChainSportActivity.class, result).setup();
        MoodChainSportActivity sport = sportCtl.get();
        // The result shows the same ping that the test stored on the node.
        assertEquals(speed.goToActBean.getSpeedValue() + "ms", sport.pingOkText.getText().toString());
        VpnStatus.updateByteCount(3 << 20, 1536); // as the engine reports a session's counts
        assertEquals("3.0 MB 1.5 kB", sport.downOkText.getText() + " " + sport.uploadOkText.getText());
        assertTrue(sport.pingText.getText().toString().endsWith("ms"));
        // Back from the result starts the main screen and finishes the result.
        sport.onBackPressed();
        next(MoodChainActivity.class);
        assertTrue(sport.isFinishing());
        sportCtl.pause().stop().destroy(); // a closed result stops hearing the engine
        assertFalse(BackendRule.vpnListeners("byteCountListeners").contains(sport));
        assertEquals("", PingUtils.ping("")); // a node without an address
    }

    @Test
    public void browserOpensTypedAddressOrShortcutAndIgnoresEmptyInput() {
        MoodChainSearchActivity search = Robolectric.buildActivity(MoodChainSearchActivity.class).setup().get();
        EditText address = search.findViewById(R.id.browser_search_address);
        // Whitespace-only input counts as empty, so no screen opens.
        address.setText("   ");
        search.findViewById(R.id.browser_search_address_btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Surrounding spaces are trimmed before the address is loaded, as the exact URL assertion
        // below shows.
        address.setText(" http://127.0.0.1/page ");
        search.findViewById(R.id.browser_search_address_btn).performClick();
        MoodChainWebActivity web = Robolectric.buildActivity(MoodChainWebActivity.class, next(MoodChainWebActivity.class)).setup().get();
        assertEquals("Browser", web.titleView.getText().toString());
        assertEquals("http://127.0.0.1/page", shadowOf(web.webView).getLastLoadedUrl());
        // After a successful open, the address field is cleared.
        assertEquals("", address.getText().toString());
        // A shortcut passes its fixed URL in the sp_web_url_key extra to the web screen.
        search.findViewById(R.id.browser_youtube).performClick();
        assertEquals("https://www.youtube.com/", next(MoodChainWebActivity.class).getStringExtra("sp_web_url_key"));
        // Back on the web screen finishes only that screen; the search screen stays open beneath
        // it.
        web.backButton.performClick();
        assertTrue(web.isFinishing());
        assertFalse(search.isFinishing());
    }
}
