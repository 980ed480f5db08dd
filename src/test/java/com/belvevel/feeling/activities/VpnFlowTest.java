package com.belvevel.feeling.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import com.belvevel.feeling.config.MoodService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.List;

import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import stubs.backend.MoodBackendServer;
import testsupport.BackendRule;
import vpn.reliable.moodchain.R;

/** The main screen's connect flow through the OpenVPN stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VpnFlowTest {
    static final String STATUS = "sp_mood_value_vpn_conn_status_key";
    @Rule public final BackendRule backend = new BackendRule();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"stateListeners", "byteCountListeners"}) {
            java.lang.reflect.Field f = VpnStatus.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        android.os.IBinder binder = Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind);
        IOpenVPNServiceInternal.Stub.asInterface(binder).stopVPN(false);
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), binder);
        MoodRequestData.getInstance(app).requestNodeList(null);
        BackendRule.await(() -> !MoodWriteBagDataConfig.INSTANCE.getListNodeBean().isEmpty());
    }

    static String status() {
        return MoodPrefs.getString(STATUS, "DEFAULT");
    }

    ActivityController<MoodChainActivity> ctl;

    MoodChainActivity main() {
        MoodChainActivity a = (ctl = Robolectric.buildActivity(MoodChainActivity.class).setup()).get();
        assertTrue(BackendRule.await(() -> a.serviceInfo != null && a.vpnService != null));
        return a;
    }

    static ListNode.ListNodeBean node(String name) {
        for (ListNode.ListNodeBean n : MoodWriteBagDataConfig.INSTANCE.getListNodeBean()) if (name.equals(n.getSweetlyName())) return n;
        return null;
    }

    boolean logged(String reason) {
        return BackendRule.await(() -> backend.server.requests(MoodBackendServer.RECORDER).stream().anyMatch(r -> r.body.contains(reason)));
    }

    Intent next(Class<?> c, boolean service) {
        for (Intent i; (i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    int nextReport() {
        return next(MoodChainReportActivity.class, false).getIntExtra("sp_mood_go_to_act_report", -1);
    }

    /** Opens the report the main screen asked for, as it asked for it. */
    MoodChainReportActivity report(int kind, int title) {
        Intent i = next(MoodChainReportActivity.class, false);
        assertEquals(kind, i.getIntExtra("sp_mood_go_to_act_report", -1));
        MoodChainReportActivity r = Robolectric.buildActivity(MoodChainReportActivity.class, i).setup().get();
        assertEquals(app.getString(title), r.titleView.getText().toString());
        assertEquals("United States", text(r, R.id.mood_report_country_name));
        return r;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void connectShowsNodeTimerTrafficAndReportsThenDisconnectKeepsTotal() throws Exception {
        MoodChainActivity a = main();
        assertEquals("United States", a.countryName.getText().toString());
        a.iconLayout.performClick();
        assertEquals("CONNECTING", status());
        assertEquals(app.getString(R.string.mood_icon_status_connecting), a.statusText.getText().toString());
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals(app.getString(R.string.mood_icon_status_connected), a.statusText.getText().toString());
        // The app times with the wall clock, and Robolectric's window stays invisible to the
        // chronometer, so a real second passes and its tick is made here.
        Thread.sleep(1100);
        a.timerView.getOnChronometerTickListener().onChronometerTick(a.timerView);
        assertTrue(a.timerView.getText().toString().matches("00:00:0[1-9]"));
        MoodChainReportActivity ok = report(2, R.string.mood_node_report_success_title);
        assertEquals("0 B", text(ok, R.id.mood_report_download));
        ok.findViewById(R.id.report_bt_gop).performClick();
        assertEquals("United States", ((ListNode.ListNodeBean) next(MoodChainSpeedActivity.class, false).getSerializableExtra("sp_mood_go_to_act_bean")).getNodeTitle().get("en"));
        assertEquals("0 B", a.downloadText.getText().toString());
        a.mapButton.performClick();
        MoodChainMapActivity map = Robolectric.buildActivity(MoodChainMapActivity.class, next(MoodChainMapActivity.class, false)).setup().get();
        assertTrue(BackendRule.await(() -> "127.0.0.1".equals(map.ipText.getText().toString())));
        assertEquals("40.71 -74.01 New York United States", map.latText.getText() + " " + map.lngText.getText() + " " + map.cityText.getText() + " " + map.nationText.getText());
        ctl.pause().resume(); // back from the report

        a.iconLayout.performClick();
        assertEquals("DISCONNECT", status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("DEFAULT", status());
        MoodChainReportActivity dis = report(1, R.string.mood_node_report_dis_title);
        assertEquals(a.timerView.getText() + " 0 B 0 B", text(dis, R.id.mood_chr) + " " + text(dis, R.id.mood_report_download) + " " + text(dis, R.id.mood_report_up));
        dis.findViewById(R.id.report_bt_gop).performClick();
        assertEquals(100, next(MoodChainActivity.class, false).getIntExtra("sp_mood_go_to_act_code", -1));
        assertTrue(dis.isFinishing());
        assertTrue(MoodPrefs.getLong("sp_mood_value_total_time", 0) >= 1000);
        assertEquals(0, MoodPrefs.getLong("sp_mood_value_vpn_conn_time", -1));
    }

    @Test
    public void tapWhileConnectingCancelsWithFailReportAndIdleScreenOffersSpeedDialogAndNotification() throws Exception {
        MoodChainActivity a = main();
        Intent svc = next(MoodService.class, true);
        Robolectric.buildService(MoodService.class, svc).create().startCommand(0, 1);
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(MoodChainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        a.findViewById(R.id.menu_speed_main).performClick();
        AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(speed.isShowing());
        speed.findViewById(R.id.speed_close).performClick();
        assertFalse(speed.isShowing());

        a.iconLayout.performClick();
        a.iconLayout.performClick(); // ignored until ResetConnectingTask's 30 s are over
        assertEquals("CONNECTING", status());
        a.timeoutTask.run();
        a.iconLayout.performClick();
        assertEquals("DEFAULT", status());
        MoodChainReportActivity fail = report(0, R.string.mood_node_report_fail_title);
        fail.findViewById(R.id.report_test_yes).performClick();
        assertEquals(MoodChainNodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fail.findViewById(R.id.report_test_cancel).performClick();
        assertEquals(100, next(MoodChainActivity.class, false).getIntExtra("sp_mood_go_to_act_code", -1));
        assertTrue(logged("connecting self cancel"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("DEFAULT", status());
        assertEquals(app.getString(R.string.mood_icon_status_unconnect), a.statusText.getText().toString());
    }

    @Test
    public void blockedCountryGetsExitDialog() {
        MoodRequestData.getInstance(app).requestProductConfig(null);
        assertTrue(BackendRule.await(() -> MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null));
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ir");
        ctl.pause().resume();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.dialog_test_cancel));
    }

    MoodChainNodeActivity tapNode(int row) {
        MoodChainNodeActivity n = Robolectric.buildActivity(MoodChainNodeActivity.class).setup().get();
        n.nodeList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        n.nodeList.layout(0, 0, 800, 2000);
        n.nodeList.getChildAt(row).performClick();
        return n;
    }

    @Test
    public void nodeListTapReturnsWithCode99AndConnectsToThatNodeAskingFirstWhenConnected() {
        MoodChainActivity a = main();
        MoodChainNodeActivity n = tapNode(1);
        assertEquals(4, n.nodeList.getChildCount());
        assertEquals("United Kingdom", ((TextView) n.nodeList.getChildAt(1).findViewById(R.id.mood_node_item_name)).getText().toString());
        assertTrue(((TextView) n.nodeList.getChildAt(1).findViewById(R.id.mood_node_item_speed)).getText().toString().endsWith("ms"));
        assertTrue(n.isFinishing());
        Intent back = next(MoodChainActivity.class, false);
        assertEquals(99, back.getIntExtra("sp_mood_go_to_act_code", -1));
        ctl.newIntent(back);
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals("United Kingdom", a.countryName.getText().toString());
        assertEquals(1195, ProfileManager.tmpprofile.remotePort); // the node's own server
        ctl.pause().resume();

        tapNode(2); // Germany: its tcp remote accepts no connection
        ctl.newIntent(next(MoodChainActivity.class, false));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mood_node_dialog_content), ((TextView) confirm.findViewById(R.id.dialog_test_title)).getText().toString());
        assertEquals("CONNECTED", status());
        confirm.findViewById(R.id.dialog_test_yes).performClick();
        assertTrue(logged("connecting fail"));
        assertEquals(1196, ProfileManager.tmpprofile.remotePort);
        assertEquals(0, nextReport());
        assertEquals("DEFAULT", status());
        assertEquals("Germany", a.countryName.getText().toString());
    }

    @Test
    public void storedStatusStateStringsNewIntentCodesAndTimeouts() {
        MoodPrefs.getInstance(app);
        MoodPrefs.putString(STATUS, "CONNECTED"); // left by a process that died
        MoodChainActivity a = main();
        assertEquals("DEFAULT", status());
        Intent ignored = new Intent(app, MoodChainActivity.class).putExtra("sp_mood_go_to_act_bean", node("jp"));
        ctl.newIntent(ignored);
        assertEquals("United States", a.countryName.getText().toString());

        a.iconLayout.performClick();
        a.reconnectTask.run(); // 60 s without CONNECTED
        ctl.newIntent(new Intent(ignored).putExtra("sp_mood_go_to_act_code", 99)); // while connecting: ends the attempt first
        assertEquals(99, a.pendingGoAct);
        assertTrue(logged("connecting 60s"));
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals(-1, a.pendingGoAct);
        assertEquals("Japan", a.countryName.getText().toString());
        assertEquals(1197, ProfileManager.tmpprofile.remotePort);
        assertEquals(2, nextReport());
        int before = backend.server.requests(MoodBackendServer.RECORDER).size();
        a.reconnectTask.run();
        assertEquals(before, backend.server.requests(MoodBackendServer.RECORDER).size());

        MoodChainActivity again = Robolectric.buildActivity(MoodChainActivity.class).setup().get(); // CONNECTED replayed
        assertEquals(app.getString(R.string.mood_icon_status_connected), again.statusText.getText().toString());
        assertNull(next(MoodChainReportActivity.class, false));
        assertEquals("CONNECTED", status());

        ctl.pause().resume();
        ctl.newIntent(new Intent(ignored).putExtra("sp_mood_go_to_act_bean", node("us")).putExtra("sp_mood_go_to_act_code", 100));
        assertTrue(BackendRule.await(() -> ProfileManager.tmpprofile.remotePort == 1194 && "CONNECTED".equals(status())));
    }
}
