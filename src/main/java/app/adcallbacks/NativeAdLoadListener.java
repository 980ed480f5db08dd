/*
 * Two no-argument callbacks, one for each outcome of a native ad load.
 */
package app.adcallbacks;

/**
 * Told once when a requested native ad has loaded or failed.
 */
public interface NativeAdLoadListener {
    void onAdLoaded();

    void onAdLoadFailed();
}
