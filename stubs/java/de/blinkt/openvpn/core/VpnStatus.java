// Stand-in for ics-openvpn's VpnStatus: the last state and byte counts, handed to the registered listeners.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public final class VpnStatus {
    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "No process running.";
    private static int lastResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long[] counts = new long[4];

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    // A new listener hears the last state at once, so a screen made after a change still learns it.
    public static synchronized void addStateListener(StateListener listener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null);
        }
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        if (byteCountListeners.addIfAbsent(listener)) {
            listener.updateByteCount(counts[0], counts[1], counts[2], counts[3]);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastResId = resId;
            lastLevel = level;
        }
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level, null);
        }
    }

    static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static void updateByteCount(long in, long out) {
        long[] now;
        synchronized (VpnStatus.class) {
            now = new long[]{in, out, in - counts[0], out - counts[1]};
            counts = now;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(now[0], now[1], now[2], now[3]);
        }
    }

    /**
     * This goes only to the Android log here; ics-openvpn also keeps the entry in its own log
     * buffer and tells its log listeners.
     */
    public static void logException(Exception e) {
        Log.e("VpnStatus", "exception", e);
    }

    public static void logError(int resId) {
        Log.e("VpnStatus", "error resource " + resId);
    }
}
