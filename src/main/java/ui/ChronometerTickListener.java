/*
 * Updates the main screen's chronometer each tick with the connected time, formatted by AppUtils.
 */
package ui;

import android.widget.Chronometer;

import app.mood.AppUtils;

import com.belvevel.feeling.activities.MoodChainActivity;

/**
 * Shows the connected time on the main screen: time since the chronometer's base plus the time
 * already connected before the screen was made.
 */
public final class ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    public final MoodChainActivity activity;

    public ChronometerTickListener(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        // Time since the chronometer's base plus time already connected before this screen was
        // made; for example, a base 5,000 ms ago and a connectedDuration of 60,000 give 65,000 ms.
        long passMill = System.currentTimeMillis() - chronometer.getBase() + activity.connectedDuration;
        chronometer.setText(AppUtils.formatDuration(passMill));
    }
}
