/*
 * Timer task that, when it fires, reads the VPN state saved in MoodPrefs and, unless it is
 * CONNECTED, reports a "connecting 60s" event with the current node and server IDs, then stops the
 * activity's timers on the UI thread.
 */
package app.vpn.ui;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.ServiceInfo;

import app.mood.MoodPrefs;
import app.net.MoodRequestData;

import java.util.TimerTask;

public final class ConnectTimeoutTask extends TimerTask {
    public final MoodChainActivity activity;

    public ConnectTimeoutTask(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MoodChainActivity act = this.activity;
        MoodPrefs.getInstance(act);
        String vpnState = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
        // Still not connected: report the timeout and stop the timers
        if (!vpnState.equals("CONNECTED")) {
            ListNode.ListNodeBean currentNode = act.currentNode;
            // A missing node or server falls back to an empty string, so the report is still sent.
            String evidenceId = currentNode == null ? "" : currentNode.getEvidenceId();
            ServiceInfo.ServiceInfoBean serviceInfo = act.serviceInfo;
            String serverId = serviceInfo != null ? serviceInfo.getServerId() : "";
            MoodRequestData.getInstance(act).reportMarryEvent(evidenceId, serverId, "3", "connecting 60s");
            // The task runs on the Timer's thread, so cancelTimers is handed to the main thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.cancelTimers();
                }
            });
        }
    }
}
