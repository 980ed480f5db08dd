// Stand-in for the ad SDK's OnInitializationCompleteListener.
package ads;

public interface OnInitializationCompleteListener {
    /**
     * Takes no InitializationStatus, unlike the SDK listener.
     */
    void onInitializationComplete();
}
