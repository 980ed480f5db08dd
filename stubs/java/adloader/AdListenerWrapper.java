// Stand-in for the ad SDK's AdListener binder wrapper.
package adloader;

import adcore.AdListener;

public class AdListenerWrapper {
    public final AdListener listener;

    public AdListenerWrapper(AdListener listener) { this.listener = listener; }
}
