/*
 * Timer task that, each time it fires, sets speedTextView to a random whole number of milliseconds
 * from 0 to 499, e.g. 0.73 * 500 = 365.0 shown as "365ms".
 */
package app.vpn.ui;

import com.belvevel.feeling.activities.MoodChainSpeedActivity;

import java.util.TimerTask;

public final class PingUpdateTask extends TimerTask {
    public final MoodChainSpeedActivity activity;

    public PingUpdateTask(MoodChainSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                activity.speedTextView.setText(
                        String.format("%dms", (int) (Math.random() * 500.0d)));
            }
        };
        // setText must run on the main thread, while the task runs on the Timer's thread.
        this.activity.runOnUiThread(updateTask);
    }
}
