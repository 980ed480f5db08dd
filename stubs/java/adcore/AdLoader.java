// Stand-in for the ad SDK's AdLoader: loads one house native ad through AdServer.
package adcore;

import android.content.Context;

import adloader.NativeAdLoader;
import nativead.NativeAd;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) { this.builder = builder; }

    /**
     * The request is ignored and a house ad is built from the app's own label, description and
     * icon, unlike the SDK, which sends the request to the network.
     */
    public void loadAd(AdRequest request) {
        final Context ctx = builder.context;
        final NativeAdLoader loader = builder.nativeAdLoader;
        final LoadAdError error = AdServer.check(ctx, builder.adUnitId);
        AdServer.post(() -> {
            AdListener listener = loader.adListener == null ? new AdListener() {} : loader.adListener.listener;
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            NativeAd ad = new NativeAd(AdServer.headline(ctx), AdServer.body(ctx), AdServer.icon(ctx), listener, AdServer.paidEvent(builder.adUnitId));
            if (loader.nativeListener != null) loader.nativeListener.listener.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        public NativeAdLoader nativeAdLoader = new NativeAdLoader();

        public Builder(Context context, String adUnitId) {
            this.context = context.getApplicationContext();
            this.adUnitId = adUnitId;
        }

        public AdLoader build() { return new AdLoader(this); }
    }
}
