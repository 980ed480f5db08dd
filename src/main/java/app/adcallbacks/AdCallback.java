/*
 * Three outcomes: success carries a connected flag, while failure and native loading each carry a
 * reason text.
 */
package app.adcallbacks;

/**
 * Result of an ad request.
 */
public interface AdCallback {
    void onAdSuccess(boolean connected);

    void onAdFail(String reason);

    void onAdNativeLoading(String reason);
}
