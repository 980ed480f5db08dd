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

    @Test
    public void connectShowsNodeTimerTrafficAndReportsThenDisconnectKeepsTotal() throws Exception {
        MoodChainActivity a = main();
        assertEquals("United States", a.countryName.getText().toString());
        a.iconLayout.performClick();
        assertEquals("CONNECTING", status());
        assertEquals(app.getString(R.string.mood_icon_status_connecting), a.statusText.getText().toString());
        assertTrue(BackendRule.await(() -> "CONNECTED".equals(status())));
        assertEquals(app.getString(R.string.mood_icon_status_connected), a.statusText.getText().toString());
        assertEquals(2, nextReport());
        assertEquals("0 B", a.downloadText.getText().toString());
        // The app times with the wall clock, and Robolectric's window stays invisible to the
        // chronometer, so a real second passes and its tick is made here.
        Thread.sleep(1100);
        a.timerView.getOnChronometerTickListener().onChronometerTick(a.timerView);
        assertEquals("00:00:01", a.timerView.getText().toString());
        ctl.pause().resume(); // back from the report

        a.iconLayout.performClick();
        assertEquals("DISCONNECT", status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("DEFAULT", status());
        assertEquals(1, nextReport());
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
        a.iconLayout.performClick();
        assertEquals("DEFAULT", status());
        assertEquals(0, nextReport());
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
}
