/*
 * Drives the main screen's connect and disconnect flow, with OpenVPNService running inside
 * Robolectric and the backend held by BackendRule. It checks the states, reports, timers and
 * logging that the flow depends on. setUp creates the service, registers its binder for the app's
 * bindService, lets VpnService preparation pass without consent and loads the node list; main()
 * then builds MoodChainActivity and waits until it has bound. The connect state lives in MoodPrefs
 * under STATUS: it moves from DEFAULT to CONNECTING to CONNECTED, and passes through DISCONNECT on
 * the way back. Tests follow the app through the intents it starts, and tearDown cancels the main
 * screen's timers before destroying it.
 */
package com.belvevel.feeling.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import com.belvevel.feeling.config.MoodService;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import stubs.backend.MoodBackendServer;
import testsupport.BackendRule;
import vpn.reliable.moodchain.R;

/** The main screen's connect flow through the OpenVPN stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VpnFlowTest {
    /**
     * Pref key holding the connect state that the main screen writes and status() reads.
     */
    static final String STATUS = "sp_mood_value_vpn_conn_status_key";
    @Rule public final BackendRule backend = new BackendRule();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        // Creates the service and asks it for the binder it returns for the START_SERVICE action,
        // which is the binder the app's own bind receives.
        android.os.IBinder binder = Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind);
        // A null prepare result means VpnService.prepare reports the permission as already
        // granted, so connecting needs no consent activity.
        ShadowVpnService.setPrepareResult(null);
        // From here on, any bindService to OpenVPNService gets this binder. It must be registered
        // before main() builds the activity, because main() waits for the connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), binder);
        MoodRequestData.getInstance(app).requestNodeList(null);
        // Waits for the node list so that node() and the main screen find it; the result of the
        // wait is not asserted here.
        BackendRule.await(() -> !MoodWriteBagDataConfig.INSTANCE.getListNodeBean().isEmpty());
    }

    @After
    public void tearDown() {
        // ctl holds only the controller from the last main() call; an earlier one that a later
        // main() replaced is not torn down here.
        if (ctl != null) {
            ctl.get().cancelTimers(); // the Timer threads would outlive the test
            ctl.destroy();
        }
    }

    static String status() {
        // An absent key reads as DEFAULT, so a missing state and a stored idle state look alike.
        return MoodPrefs.getString(STATUS, "DEFAULT");
    }

    /**
     * Controller of the most recent main screen; tests use it for newIntent, pause and resume, and
     * tearDown closes it.
     */
    ActivityController<MoodChainActivity> ctl;

    MoodChainActivity main() {
        // setup() runs the activity up to resumed and visible and keeps the controller in ctl. The
        // wait then covers the asynchronous bind, because connecting needs both serviceInfo and
        // vpnService.
        MoodChainActivity a = (ctl = Robolectric.buildActivity(MoodChainActivity.class).setup()).get();
        assertTrue(BackendRule.await(() -> a.serviceInfo != null && a.vpnService != null));
        return a;
    }

    static ListNode.ListNodeBean node(String name) {
        // Linear search by getSweetlyName. Returns null when no loaded node has that name, for
        // example before the list arrives.
        for (ListNode.ListNodeBean n : MoodWriteBagDataConfig.INSTANCE.getListNodeBean()) if (name.equals(n.getSweetlyName())) return n;
        return null;
    }

    boolean logged(String reason) {
        // True once any request recorded at RECORDER has a body containing reason. This is a plain
        // substring match, so it also matches when a longer reason contains this one.
        return BackendRule.await(() -> backend.server.requests(MoodBackendServer.RECORDER).stream().anyMatch(r -> r.body.contains(reason)));
    }

    Intent next(Class<?> c, boolean service) {
        // Drains started services or activities until one targets c. Intents passed over,
        // including those without a component such as choosers, are consumed and lost, and null
        // means none matched.
        for (Intent i; (i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    int nextReport() {
        // Kind of the next report opened: 0 for fail, 1 for disconnect and 2 for success, matching
        // the titles report() checks. It is -1 when the extra is missing; if no report was
        // started, the call throws.
        return next(MoodChainReportActivity.class, false).getIntExtra("sp_mood_go_to_act_report", -1);
    }

    /**
     * Kept so that a test can close the report it opened and check that its listener was removed.
     */
    ActivityController<MoodChainReportActivity> reportCtl;

    /** Opens the report the main screen asked for, as it asked for it. */
    MoodChainReportActivity report(int kind, int title) {
        Intent i = next(MoodChainReportActivity.class, false);
        assertEquals(kind, i.getIntExtra("sp_mood_go_to_act_report", -1));
        // The report is built from the very intent the main screen started, so it reads the same
        // kind and node.
        MoodChainReportActivity r = (reportCtl = Robolectric.buildActivity(MoodChainReportActivity.class, i).setup()).get();
        assertEquals(app.getString(title), r.titleView.getText().toString());
        // Every caller connects to the default United States node.
        assertEquals("United States", text(r, R.id.mood_report_country_name));
        return r;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void connectShowsNodeTimerTrafficAndReportsThenDisconnectKeepsTotal() throws Exception {
        // Both totals start at 1000, so the traffic figures below come only from the 2048 and 512
        // bytes added later.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        MoodChainActivity a = main();
        assertEquals("United States", a.countryName.getText().toString());
        // The tap changes the state at once: it reads CONNECTING before any background work runs.
        a.iconLayout.performClick();
        assertEquals("CONNECTING", status());
        assertEquals(app.getString(R.string.mood_icon_status_connecting), a.statusText.getText().toString());
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals(app.getString(R.string.mood_icon_status_connected), a.statusText.getText().toString());
        // The app times with the wall clock, and Robolectric's window stays invisible to the
        // chronometer, so a real second passes and its tick is made here.
        Thread.sleep(1100);
        a.timerView.getOnChronometerTickListener().onChronometerTick(a.timerView);
        // At least one real second has passed, so the chronometer reads between 00:00:01 and
        // 00:00:09.
        assertTrue(a.timerView.getText().toString().matches("00:00:0[1-9]"));
        MoodChainReportActivity ok = report(2, R.string.mood_node_report_success_title);
        ShadowTrafficStats.setTotalRxBytes(1000 + 2048); // the engine's next 2 s tick counts these
        ShadowTrafficStats.setTotalTxBytes(1000 + 512);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 2048 bytes above the baseline show as 2.0 kB and 512 bytes as 512 B, on the report and
        // the main screen alike.
        assertEquals("2.0 kB 512 B", text(ok, R.id.mood_report_download) + " " + text(ok, R.id.mood_report_up));
        assertEquals("2.0 kB 512 B", a.downloadText.getText() + " " + a.uploadText.getText());
        // On the success report, this button opens the speed test for the connected node.
        ok.findViewById(R.id.report_bt_gop).performClick();
        assertEquals("United States", ((ListNode.ListNodeBean) next(MoodChainSpeedActivity.class, false).getSerializableExtra("sp_mood_go_to_act_bean")).getNodeTitle().get("en"));
        reportCtl.pause().stop().destroy(); // a closed report stops hearing the engine
        assertFalse(BackendRule.vpnListeners("byteCountListeners").contains(ok.reportFragment));
        a.mapButton.performClick();
        MoodChainMapActivity map = Robolectric.buildActivity(MoodChainMapActivity.class, next(MoodChainMapActivity.class, false)).setup().get();
        // The map screen's IP lookup is asynchronous, so the test waits for the address before it
        // checks the position fields.
        assertTrue(BackendRule.await(() -> "127.0.0.1".equals(map.ipText.getText().toString())));
        assertEquals("40.71 -74.01 New York United States", map.latText.getText() + " " + map.lngText.getText() + " " + map.cityText.getText() + " " + map.nationText.getText());
        assertEquals("https://www.google.com/maps/@40.71,-74.01,11z", shadowOf(map.mapWebView).getLastLoadedUrl());
        ctl.pause().resume(); // back from the report

        // A tap while connected disconnects: the state reads DISCONNECT at once.
        a.iconLayout.performClick();
        assertEquals("DISCONNECT", status());
        // Five idle seconds let the disconnect complete and the state return to DEFAULT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("DEFAULT", status());
        MoodChainReportActivity dis = report(1, R.string.mood_node_report_dis_title);
        // The disconnect report repeats the session time shown on the main screen and the same
        // traffic totals.
        assertEquals(a.timerView.getText() + " 2.0 kB 512 B", text(dis, R.id.mood_chr) + " " + text(dis, R.id.mood_report_download) + " " + text(dis, R.id.mood_report_up));
        dis.findViewById(R.id.report_bt_gop).performClick();
        // Code 100 is what this button sends back to the main screen.
        assertEquals(100, next(MoodChainActivity.class, false).getIntExtra("sp_mood_go_to_act_code", -1));
        assertTrue(dis.isFinishing());
        // The session, which lasted at least the 1.1 s slept above, is added to the stored total,
        // and the connection time key is reset to 0.
        assertTrue(MoodPrefs.getLong("sp_mood_value_total_time", 0) >= 1000);
        assertEquals(0, MoodPrefs.getLong("sp_mood_value_vpn_conn_time", -1));
    }

    @Test
    public void tapWhileConnectingCancelsWithFailReportAndIdleScreenOffersSpeedDialogAndNotification() throws Exception {
        MoodChainActivity a = main();
        assertNotNull(next(MoodService.class, true)); // its notification: ResourcesTest

        // The speed entry on the idle main screen opens a dialog, and its close button dismisses
        // it.
        a.findViewById(R.id.menu_speed_main).performClick();
        AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(speed.isShowing());
        speed.findViewById(R.id.speed_close).performClick();
        assertFalse(speed.isShowing());

        // No connect timeout exists before the first tap.
        assertNull(a.timeoutTask);
        a.iconLayout.performClick();
        a.iconLayout.performClick(); // ignored until ResetConnectingTask's 30 s are over
        assertEquals("CONNECTING", status());
        // Adding 500 before dividing by 1000 rounds the time left to whole seconds. For example,
        // 29,990 ms gives 30,490 / 1000 = 30.
        assertEquals(30, (a.timeoutTask.scheduledExecutionTime() - System.currentTimeMillis() + 500) / 1000);
        a.timeoutTask.run(); // what its Timer runs after 30 s
        // Once the 30 s are over, a further tap cancels the attempt: the state returns to DEFAULT
        // and a fail report of kind 0 opens.
        a.iconLayout.performClick();
        assertEquals("DEFAULT", status());
        MoodChainReportActivity fail = report(0, R.string.mood_node_report_fail_title);
        // Yes on the fail report opens the node list; cancel returns to the main screen with code
        // 100.
        fail.findViewById(R.id.report_test_yes).performClick();
        assertEquals(MoodChainNodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fail.findViewById(R.id.report_test_cancel).performClick();
        assertEquals(100, next(MoodChainActivity.class, false).getIntExtra("sp_mood_go_to_act_code", -1));
        assertTrue(logged("connecting self cancel"));
        assertEquals("DEFAULT", status());
        assertEquals(app.getString(R.string.mood_icon_status_unconnect), a.statusText.getText().toString());
    }

    void loadAds() {
        MoodRequestData.getInstance(app).requestAdvertisementList(null);
        MoodRequestData.getInstance(app).requestProductConfig(null);
        // Both the ad list and the product config must be present before the main screen is built.
        assertTrue(BackendRule.await(() -> !MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().isEmpty()
                && MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null));
    }

    @Test
    public void connectFinishesAfterTheAdWaitWhenTheInterstitialDoesNotAnswer() {
        loadAds();
        MoodChainActivity a = main();
        // A load of the connect interstitial is still pending, so the app's request for it gets no answer.
        AdRequester.getInstance(app).interstitialPosterId = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("3").getPosterId();
        a.iconLayout.performClick();
        // MSG_TIMEOUT on the main handler marks the start of the app's wait for the interstitial.
        assertTrue(BackendRule.await(() -> a.handler.hasMessages(MoodChainActivity.MSG_TIMEOUT)));
        // At 9.9 s the state is still CONNECTING and no report has opened. The remaining 0.1 s
        // completes a 10 s wait, after which the state is CONNECTED and a success report opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals("CONNECTING", status());
        assertNull(next(MoodChainReportActivity.class, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("CONNECTED", status());
        assertEquals(2, nextReport());
    }

    @Test
    public void aClosedMainScreenStopsHearingTheEngine() {
        loadAds();
        main();
        ctl.destroy(); // back on the main screen closes the app
        MoodChainActivity a = main(); // opened again from the launcher
        a.iconLayout.performClick();
        // Only the reopened screen reacts to the engine: exactly one success report opens, and the
        // destroyed first screen adds none.
        assertTrue(BackendRule.await(() -> app.getString(R.string.mood_icon_status_connected).equals(a.statusText.getText().toString())));
        assertEquals(2, nextReport());
        assertNull(next(MoodChainReportActivity.class, false));
    }

    @Test
    public void aNodeChosenWhileConnectingEndsTheFirstAttemptsTimers() {
        MoodChainActivity a = main();
        a.iconLayout.performClick();
        // The first attempt's reconnect Timer is kept to check what the new attempt does with it.
        Timer first = a.reconnectTimer;
        // The same node: its service info is at hand, so the new attempt starts at once.
        ctl.newIntent(new Intent(app, MoodChainActivity.class).putExtra("sp_mood_go_to_act_bean", node("us")).putExtra("sp_mood_go_to_act_code", 99));
        // The new attempt has its own Timer, and the old one was cancelled, because Timer.schedule
        // throws IllegalStateException on a cancelled timer.
        assertNotSame(first, a.reconnectTimer);
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    @Test
    public void blockedCountryGetsExitDialog() {
        MoodRequestData.getInstance(app).requestProductConfig(null);
        // The blocked-country check on resume runs with the product config loaded.
        assertTrue(BackendRule.await(() -> MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null));
        main(); // no SIM: the en-US locale's country counts
        // With the locale's country, no dialog shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A SIM country now takes precedence over the locale, and resuming reruns the check, which
        // now shows the exit dialog.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ir");
        ctl.pause().resume();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.dialog_test_cancel));
        assertNull(exit.findViewById(R.id.speed_close)); // not the speed dialog
        assertNull(exit.findViewById(R.id.dialog_test_yes)); // nor the node confirm
    }

    MoodChainNodeActivity tapNode(int row) {
        // The node list is measured and laid out at 800 by 2000 pixels so that its rows exist as
        // child views; without this it has no children to tap.
        MoodChainNodeActivity n = Robolectric.buildActivity(MoodChainNodeActivity.class).setup().get();
        n.nodeList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        n.nodeList.layout(0, 0, 800, 2000);
        n.nodeList.getChildAt(row).performClick();
        return n;
    }

    @Test
    public void nodeListTapReturnsWithCode99AndConnectsToThatNodeAskingFirstWhenConnected() throws Exception {
        int closed;
        // Binds an ephemeral port and closes the socket at once, so the port number is known but
        // nothing listens on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Node 2's config in the backend data now names that port as its tcp remote, so the later
        // connect to that node is refused.
        backend.data.getAsJsonArray("nodes").get(2).getAsJsonObject().addProperty("config", "remote 127.0.0.1 " + closed + "\ndev tun\nproto tcp\nclient\n");
        MoodChainActivity a = main();
        MoodChainNodeActivity n = tapNode(1);
        assertEquals(4, n.nodeList.getChildCount());
        assertEquals("United Kingdom", ((TextView) n.nodeList.getChildAt(1).findViewById(R.id.mood_node_item_name)).getText().toString());
        assertTrue(((TextView) n.nodeList.getChildAt(1).findViewById(R.id.mood_node_item_speed)).getText().toString().endsWith("ms"));
        assertTrue(n.isFinishing());
        // The node screen finishes and sends the main screen an intent with code 99, which is
        // delivered here as its new intent.
        Intent back = next(MoodChainActivity.class, false);
        assertEquals(99, back.getIntExtra("sp_mood_go_to_act_code", -1));
        ctl.newIntent(back);
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals("United Kingdom", a.countryName.getText().toString());
        // Port 1195 comes from the United Kingdom node's own config, which shows that the selected
        // node's config was used.
        assertEquals(1195, ProfileManager.tmpprofile.remotePort); // the node's own server
        ctl.pause().resume();

        tapNode(2); // Germany: its tcp remote (a just closed port) accepts no connection
        ctl.newIntent(next(MoodChainActivity.class, false));
        // The app is already connected, so switching nodes first asks for confirmation and the
        // state stays CONNECTED.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mood_node_dialog_content), ((TextView) confirm.findViewById(R.id.dialog_test_title)).getText().toString());
        assertEquals("CONNECTED", status());
        confirm.findViewById(R.id.dialog_test_yes).performClick();
        // Confirming tries the closed port and logs connecting fail. A fail report of kind 0 then
        // opens, the state returns to DEFAULT and Germany stays selected.
        assertTrue(logged("connecting fail"));
        assertEquals(closed, ProfileManager.tmpprofile.remotePort);
        assertEquals(0, nextReport());
        assertEquals("DEFAULT", status());
        assertEquals("Germany", a.countryName.getText().toString());
    }

    @Test
    public void storedStatusStateStringsNewIntentCodesAndTimeouts() {
        MoodPrefs.getInstance(app);
        MoodPrefs.putString(STATUS, "CONNECTED"); // left by a process that died
        MoodChainActivity a = main();
        // A stored CONNECTED with no live connection is reset to DEFAULT when the main screen
        // starts.
        assertEquals("DEFAULT", status());
        // A node extra without sp_mood_go_to_act_code is ignored, so United States stays selected.
        Intent ignored = new Intent(app, MoodChainActivity.class).putExtra("sp_mood_go_to_act_bean", node("jp"));
        ctl.newIntent(ignored);
        assertEquals("United States", a.countryName.getText().toString());

        a.iconLayout.performClick();
        // The reconnect task is due about 60 s after the tap, using the same rounding as the 30 s
        // check.
        assertEquals(60, (a.reconnectTask.scheduledExecutionTime() - System.currentTimeMillis() + 500) / 1000);
        a.reconnectTask.run(); // what its Timer runs after 60 s without CONNECTED
        ctl.newIntent(new Intent(ignored).putExtra("sp_mood_go_to_act_code", 99)); // while connecting: ends the attempt first
        // The code waits in pendingGoAct while the first attempt ends. After that, the Japan node
        // connects on port 1197 and pendingGoAct is back to -1.
        assertEquals(99, a.pendingGoAct);
        assertTrue(logged("connecting 60s"));
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals(-1, a.pendingGoAct);
        assertEquals("Japan", a.countryName.getText().toString());
        assertEquals(1197, ProfileManager.tmpprofile.remotePort);
        assertEquals(2, nextReport());
        // Running the reconnect task again once connected logs nothing: the RECORDER request count
        // is unchanged.
        int before = backend.server.requests(MoodBackendServer.RECORDER).size();
        a.reconnectTask.run();
        assertEquals(before, backend.server.requests(MoodBackendServer.RECORDER).size());

        MoodChainActivity again = Robolectric.buildActivity(MoodChainActivity.class).setup().get(); // CONNECTED replayed
        assertEquals(app.getString(R.string.mood_icon_status_connected), again.statusText.getText().toString());
        // The replayed CONNECTED state opens no new report and leaves the stored state alone.
        assertNull(next(MoodChainReportActivity.class, false));
        assertEquals("CONNECTED", status());

        ctl.pause().resume();
        // Code 100 with the United States node switches the connection back to port 1194.
        ctl.newIntent(new Intent(ignored).putExtra("sp_mood_go_to_act_bean", node("us")).putExtra("sp_mood_go_to_act_code", 100));
        assertTrue(BackendRule.await(() -> ProfileManager.tmpprofile.remotePort == 1194 && "CONNECTED".equals(status())));
    }
}
