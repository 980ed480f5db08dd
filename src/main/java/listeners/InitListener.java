/*
 * Callback whose only effect is one info log line under the MoodChainApplication tag.
 */
package listeners;

import android.util.Log;

import ads.OnInitializationCompleteListener;

/**
 * Logs the end of the ad SDK's start.
 */
public class InitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete() {
        Log.i("MoodChainApplication", "ads initialized");
    }
}
