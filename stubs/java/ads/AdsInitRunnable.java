// Stand-in for the ad SDK's background start task.
package ads;

import android.content.Context;

public class AdsInitRunnable implements Runnable {
    private final AdsManager manager;
    private final Context context;

    public AdsInitRunnable(AdsManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (manager.settingsLock) {
            manager.initializeAds(context);
        }
    }
}
