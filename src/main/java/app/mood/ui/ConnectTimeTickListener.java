/*
 * Chronometer tick listener that writes the total connected time into MoodSuccessFragment's timer
 * text.
 */
package app.mood.ui;

import android.widget.Chronometer;

import app.mood.AppUtils;

/*** 可复用连接时间刷新监听器 */
public final class ConnectTimeTickListener implements  Chronometer.OnChronometerTickListener {
    public final MoodSuccessFragment fragment;
    public final long baseTimeMillis;

    public ConnectTimeTickListener(MoodSuccessFragment fragment, long baseTimeMillis) {
        this.fragment = fragment;
        this.baseTimeMillis = baseTimeMillis;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        // The chronometer base must be on the System.currentTimeMillis clock, as
        // MoodSuccessFragment sets it. For example, a base 5000 ms ago plus a 60000 ms offset
        // gives 65000 ms.
        long passMill = System.currentTimeMillis() - chronometer.getBase() + baseTimeMillis;
        String timestr = AppUtils.formatDuration(passMill);
        fragment.connectTimer.setText(timestr);
    }

}
