package app.vpn.ui;

import com.belvevel.feeling.activities.MoodChainActivity;

public final class InterstitialShowTask implements Runnable {
    public final MoodChainActivity activity;

    public InterstitialShowTask(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MoodChainActivity act = this.activity;
        // finishDisconnect runs either way. The delayed path does not check for the ad again after
        // the 2s wait.
        if (act.mInterstitialAd != null) {
            MoodChainActivity.finishDisconnect(act);
        } else {
            // No interstitial loaded yet: go on after a 2s delay
            act.iconLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoodChainActivity.finishDisconnect(activity);
                }
            }, 2000L);
        }
    }
}
