// Stand-in for the ad SDK's InterstitialAd: a house ad shown full screen by InterstitialActivity.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import adcore.AdRequest;
import adcore.AdServer;
import adcore.LoadAdError;
import adevent.FullScreenContentListener;
import adevent.OnPaidEventListener;
import adevent.PaidEventInfo;

public class InterstitialAdHolder {
    static final SparseArray<InterstitialAdHolder> SHOWING = new SparseArray<>();
    private static int nextId;

    // transient: the app's beans holding an InterstitialAdHolder are parsed by Gson
    transient String headline, body;
    transient FullScreenContentListener callback;
    transient OnPaidEventListener paidListener;
    transient PaidEventInfo value;
    private transient boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        final Context ctx = context.getApplicationContext();
        final LoadAdError error = AdServer.check(ctx, adUnitId);
        // request is never read here, while in the Google Mobile Ads SDK it shapes the ad that is
        // fetched.
        AdServer.post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            InterstitialAdHolder ad = new InterstitialAdHolder();
            ad.headline = AdServer.headline(ctx);
            ad.body = AdServer.body(ctx);
            ad.value = AdServer.paidEvent(adUnitId);
            callback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentListener callback) { this.callback = callback; }

    // Told once, when InterstitialActivity shows the ad.
    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    public void show(Activity activity) {
        if (shown || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AdServer.post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent();
            });
            return;
        }
        shown = true;
        int id = ++nextId;
        SHOWING.put(id, this);
        activity.startActivity(new Intent(activity, InterstitialActivity.class).putExtra("ad", id));
    }
}
