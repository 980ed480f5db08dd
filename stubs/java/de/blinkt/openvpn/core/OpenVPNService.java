// Stand-in for ics-openvpn's OpenVPNService: no tunnel (a VPN is a device feature); a session "connects" by reaching
// the profile's remote host and reports its states and the device's byte counts through VpnStatus.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import profile.ConnectionProfile;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private static int session;
    private static boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        // Any other action gives null here, whereas ics-openvpn's service hands such a bind on to
        // VpnService.onBind.
        if (!START_SERVICE.equals(intent.getAction())) {
            return null;
        }
        return new IOpenVPNServiceInternal.Stub() {
            @Override
            public boolean stopVPN(boolean replaceConnection) {
                // replaceConnection is ignored here; ics-openvpn passes it on to its management
                // connection when it stops the VPN.
                return stopSession();
            }
        };
    }

    // Every report goes through the main looper, in order; a report of an ended session is dropped.
    private static void post(int id, Runnable report, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (id == session) {
                report.run();
            }
        }, delay);
    }

    static synchronized void startSession(ConnectionProfile profile) {
        int id = ++session;
        running = true;
        post(id, () -> VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START), 0);
        post(id, () -> VpnStatus.updateStateString("WAIT", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET), 0);
        new Thread(() -> {
            boolean reached = reach(profile);
            post(id, () -> {
                if (reached) {
                    VpnStatus.setConnectedVPN(profile.getUUIDString());
                    VpnStatus.updateStateString("CONNECTED", "SUCCESS," + profile.remoteHost, 0, ConnectionStatus.LEVEL_CONNECTED);
                    tick(id, Math.max(TrafficStats.getTotalRxBytes(), 0), Math.max(TrafficStats.getTotalTxBytes(), 0));
                } else {
                    synchronized (OpenVPNService.class) {
                        running = false;
                    }
                    VpnStatus.updateStateString("DISCONNECTED", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
                    VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
                }
            }, 0);
        }).start();
    }

    // A udp remote can only be resolved; a tcp remote must also accept a connection.
    private static boolean reach(ConnectionProfile profile) {
        try {
            InetAddress address = InetAddress.getByName(profile.remoteHost);
            if (profile.proto.startsWith("tcp")) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, profile.remotePort), 5000);
                }
            }
            return true;
        } catch (Exception e) {
            VpnStatus.logException(e);
            return false;
        }
    }

    private static void tick(int id, long baseRx, long baseTx) {
        VpnStatus.updateByteCount(Math.max(TrafficStats.getTotalRxBytes() - baseRx, 0), Math.max(TrafficStats.getTotalTxBytes() - baseTx, 0));
        post(id, () -> tick(id, baseRx, baseTx), 2000);
    }

    static synchronized boolean stopSession() {
        if (!running) {
            return false;
        }
        running = false;
        session++;
        // Reported even when a new session starts at once: the listeners hear the end before the new start.
        new Handler(Looper.getMainLooper()).post(() -> VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED));
        return true;
    }

    /**
     * res goes unused, and the unit names are fixed English strings, where ics-openvpn builds the
     * text from its string resources.
     */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        if (speed) {
            bytes = bytes * 8;
        }
        int unit = speed ? 1000 : 1024;
        String[] units = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "kB", "MB", "GB"};
        double value = Math.max(bytes, 0);
        int exp = 0;
        while (value >= unit && exp < units.length - 1) {
            value /= unit;
            exp++;
        }
        return String.format(Locale.getDefault(), exp == 0 ? "%.0f %s" : "%.1f %s", value, units[exp]);
    }
}
