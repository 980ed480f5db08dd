// Stand-in for the ad SDK's FullScreenContentCallback.
package adevent;

public abstract class FullScreenContentListener {
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdClicked() {}

    /**
     * Takes no AdError, unlike the SDK callback.
     */
    public void onAdFailedToShowFullScreenContent() {}
}
