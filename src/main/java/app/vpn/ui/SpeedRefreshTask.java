/*
 * Runnable that pings the zone address of the activity's goToActBean and stores the returned
 * string as that bean's speed value.
 */
package app.vpn.ui;

import com.belvevel.feeling.activities.MoodChainSpeedActivity;

public final class SpeedRefreshTask implements Runnable {
    public final MoodChainSpeedActivity activity;

    public SpeedRefreshTask(MoodChainSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MoodChainSpeedActivity act = this.activity;
        String speed = androidx.compose.ui.node.PingUtils.ping(act.goToActBean.getZoneAddress());
        act.goToActBean.setSpeedValue(speed);
    }
}
