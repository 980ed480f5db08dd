// Stand-in for the ad SDK's AdListener.
package adcore;

/**
 * Only click and load-failure callbacks exist here; the SDK's AdListener also has load, open,
 * close and impression callbacks.
 */
public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
