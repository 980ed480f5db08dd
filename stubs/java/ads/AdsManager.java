// Stand-in for the ad SDK's MobileAds settings manager: runs the SDK start and tells its listeners.
package ads;

import android.content.Context;

import java.util.ArrayList;

public class AdsManager {
    private static AdsManager instance;
    public final Object lock = new Object();
    public final Object settingsLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public AdsService adsService;
    public Object settings = new Object();

    public static synchronized AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void notifyListeners() {
        for (OnInitializationCompleteListener listener : listeners) listener.onInitializationComplete();
        listeners.clear();
    }

    public void attachContext(Context context) {
        if (adsService == null) adsService = new AdsService();
    }

    public void initializeAds(Context context) {
        adsService.start();
    }
}
