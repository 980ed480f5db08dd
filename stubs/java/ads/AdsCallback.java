// Stand-in for the ad SDK's start callback: marks the manager started and notifies its listeners.
package ads;

import android.os.Handler;
import android.os.Looper;

public class AdsCallback {
    private final AdsManager manager;

    public AdsCallback(AdsManager manager) { this.manager = manager; }

    void onInitialized() {
        synchronized (manager.lock) {
            manager.initialized = true;
            manager.initializing = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (manager.lock) {
                manager.notifyListeners();
            }
        });
    }
}
