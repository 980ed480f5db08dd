// Stand-in for the ad SDK's InterstitialAdLoadCallback.
package interstitial;

import adcore.Worker;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAdHolder ad) {}

    public void onAdFailedToLoad(Worker error) {}
}
