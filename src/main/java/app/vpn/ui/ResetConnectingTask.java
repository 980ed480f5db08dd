/*
 * Timer task that, when it fires, sets the activity's navigating flag back to false; the write
 * happens on the Timer's own thread, not posted to the UI thread.
 */
package app.vpn.ui;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.ServiceInfo;

import java.util.TimerTask;

public final class ResetConnectingTask extends TimerTask {
    public final MoodChainActivity activity;

    public ResetConnectingTask(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MoodChainActivity act = this.activity;
        ListNode.ListNodeBean currentNode = act.currentNode;
        if (currentNode != null) {
            currentNode.getEvidenceId();
        }
        ServiceInfo.ServiceInfoBean serviceInfo = act.serviceInfo;
        if (serviceInfo != null) {
            serviceInfo.getServerId();
        }
        act.navigating = false;
    }
}
