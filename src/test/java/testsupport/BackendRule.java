/*
 * A JUnit rule that gives each test a fresh local MoodBackendServer and puts app-wide static state
 * back to a known start. before() first clears the network and ad singletons and the VPN engine,
 * then starts the server and points both base-URL properties at it. after() clears the same state
 * again, blanks the two config objects and stops the server. The data object is handed to every
 * server this rule starts, so a test's edits to it show in later replies. A test can call
 * start(String) to restart with another key, and await() to pump the main looper until
 * asynchronous work has finished.
 */
package testsupport;

import android.app.Application;
import android.content.Intent;

import app.mood.AppUtils;
import app.mood.MoodPrefs;
import app.mood.SecurePrefs;
import app.net.MoodApiClient;
import app.net.MoodRequestData;

import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import stubs.backend.MoodBackendServer;

/**
 * Starts the backend stand-in with the app's key, points both base URLs at it and clears the app's
 * network and ad singletons and the VPN engine's session, state and listeners; afterwards it also
 * resets the config objects.
 */
public final class BackendRule extends ExternalResource {
    /** The server's data; edits show in the following replies. */
    public final JsonObject data = MoodBackendServer.defaultData();
    /**
     * Null until before() runs; each start() replaces it with a new server, which has its own
     * empty list of recorded requests.
     */
    public MoodBackendServer server;

    @Override
    protected void before() throws IOException {
        // Singletons left from an earlier test still hold that test's context and request queue,
        // so they are dropped before the new server exists.
        resetClients();
        resetVpn();
        Application app = RuntimeEnvironment.getApplication();
        start(SecurePrefs.getEncryptedValue(app));
    }

    /** (Re)starts the server with this key, e.g. a wrong one. */
    public MoodBackendServer start(String aesKey) throws IOException {
        // The old server is stopped first. The new one binds its own free port, so the base URLs
        // are set again below.
        if (server != null) server.stop();
        server = new MoodBackendServer(aesKey, data).start();
        // Both the api and log hosts go to the same server, which tells requests apart by path.
        System.setProperty("moodchain.api.base", server.base());
        System.setProperty("moodchain.log.base", server.base());
        return server;
    }

    @Override
    protected void after() {
        resetVpn();
        resetClients();
        AppUtils.token = null;
        // Every field goes back to an empty, zero, false or null value. The node list and ad map
        // get new empty collections rather than null.
        MoodWriteBagDataConfig c = MoodWriteBagDataConfig.INSTANCE;
        c.setMoodToken("");
        c.setMoodTimestamp(0L);
        c.setOriginal("");
        c.setForeground(false);
        c.setCurrentNodeBean(null);
        c.setServiceInfoBean(null);
        c.setProductConfigBean(null);
        c.setIpConfigBean(null);
        c.setListNodeBean(new ArrayList<>());
        c.setMenu_speed_main_point(false);
        c.setMenu_wb_point(false);
        c.setMenu_report_point(false);
        MoodColorBagDataConfig a = MoodColorBagDataConfig.INSTANCE;
        a.setAdvertisementMap(new HashMap<>());
        a.setConnInterBean(null);
        a.setConnNativeBean(null);
        a.setNotConnInterBean(null);
        a.setNotConnNativeBean(null);
        // The properties are cleared so that code running after the rule finds no base URL rather
        // than one pointing at a stopped server.
        server.stop();
        System.clearProperty("moodchain.api.base");
        System.clearProperty("moodchain.log.base");
    }

    /**
     * Cancels and stops the request queue, so that no late reply or retry reaches the next test, and
     * drops the singletons that hold an old context.
     */
    public static void resetClients() {
        if (MoodApiClient.instance != null && MoodApiClient.instance.requestQueue != null) {
            // The filter matches every request, so everything queued or in flight is cancelled
            // before the queue's threads stop.
            MoodApiClient.instance.requestQueue.cancelAll(request -> true);
            MoodApiClient.instance.requestQueue.stop();
        }
        MoodApiClient.instance = null;
        MoodApiClient.appContext = null;
        MoodRequestData.instance = null;
        MoodRequestData.appContext = null;
        MoodPrefs.instance = null;
        MoodPrefs.appContext = null;
        AdRequester.instance = null;
        AdReporter.instance = null;
        GuangGaoRequestUtils.instance = null;
    }

    /** The screens that the engine tells of its states ("stateListeners") or counts ("byteCountListeners"). */
    public static List<?> vpnListeners(String name) throws ReflectiveOperationException {
        // Reads a private static field of VpnStatus by reflection and returns the live list, so
        // clearing it changes the engine's own listeners; an unknown name throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = VpnStatus.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<?>) f.get(null);
    }

    /** Ends the engine's session and forgets the screens listening to it and its last state and counts. */
    static void resetVpn() {
        try {
            vpnListeners("stateListeners").clear();
            vpnListeners("byteCountListeners").clear();
            // Binds a new OpenVPNService directly rather than through the system and stops any
            // session it reports. Every reflection or binder failure is rethrown unchecked, so a
            // failed reset fails the test.
            IOpenVPNServiceInternal.Stub.asInterface(new OpenVPNService().onBind(new Intent(OpenVPNService.START_SERVICE))).stopVPN(false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs whatever the stop posted to the main thread before the status is overwritten below.
        ShadowLooper.idleMainLooper();
        // The listeners were cleared first, so no screen hears of this forced NOPROCESS,
        // not-connected state or of the zeroed counts.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        VpnStatus.updateByteCount(0, 0);
    }

    /** Runs the main looper until the condition holds or about 15 s pass; returns the condition. */
    public static boolean await(BooleanSupplier condition) {
        // Counted, not timed: the sandbox's clock stands still under a paused looper.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            // Each pass runs the queued main-thread work, then sleeps 10 ms of real time so server
            // and network threads can deliver. 1500 passes make about 15 s plus the idling time. A
            // condition that is already true returns at once without idling, and the final check
            // is returned, so success on the last pass still counts.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }
}
