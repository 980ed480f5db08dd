// Stand-in for the ad SDK's InterstitialAdLoadCallback.
package interstitial;

import adcore.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAdHolder ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
