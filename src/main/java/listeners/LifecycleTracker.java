/*
 * Counts started activities across the whole app; only the start and stop callbacks do work, and
 * they must pair up for the count to stay right. A drop to zero marks the app as backgrounded, and
 * the next start checks that mark before deciding on the hot-launch screen.
 */
package listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belvevel.feeling.activities.MoodChainOverActivity;
import com.belvevel.feeling.activities.MoodChainPrivacyActivity;
import com.belvevel.feeling.activities.MoodChainSplashActivity;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import app.mood.MoodPrefs;
import app.vpn.ui.BaseActivity;

/**
 * Keeps MoodWriteBagDataConfig.foreground: true while any screen is started. Coming back from the
 * background to one of the app's screens opens MoodChainOverActivity, the hot-launch screen.
 */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of started but not yet stopped activities; during a screen change it briefly reaches
     * 2, because Android starts the next screen before stopping the previous one.
     */
    public int startedCount;
    /**
     * Set when the count hits zero and cleared only when the hot-launch screen opens, so a start
     * that fails the screen checks leaves it set.
     */
    public boolean wentBackground;

    /**
     * The application argument is not kept.
     */
    public LifecycleTracker(Application application) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        MoodWriteBagDataConfig.INSTANCE.setForeground(true);
        // The cold start, the first screens and the ad SDK's own screens get no hot-launch screen.
        if (startedCount == 1 && wentBackground && activity instanceof BaseActivity && !(activity instanceof MoodChainSplashActivity)
                && !(activity instanceof MoodChainPrivacyActivity) && !(activity instanceof MoodChainOverActivity)) {
            wentBackground = false;
            // Over clears the flag when it ends; until then the screen below skips its native ad refresh.
            MoodPrefs.getInstance(activity).putBoolean("sp_mood_guang_gao_open_start", true);
            activity.startActivity(new Intent(activity, MoodChainOverActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping the last started screen brings the count to 0, which clears foreground and sets
        // wentBackground.
        startedCount--;
        MoodWriteBagDataConfig.INSTANCE.setForeground(startedCount > 0);
        if (startedCount == 0) {
            wentBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
