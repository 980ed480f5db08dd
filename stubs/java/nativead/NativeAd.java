// Stand-in for the ad SDK's native ad: a house ad built from the app's own label and icon.
package nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import adcore.AdListener;
import adevent.OnPaidEventListener;
import adevent.PaidEventInfo;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    // transient: the app's beans holding a NativeAd are parsed by Gson
    private transient String headline, body;
    private transient Drawable icon;
    private transient AdListener adListener;
    private transient OnPaidEventListener paidListener;
    private transient PaidEventInfo value;

    public NativeAd(String headline, String body, Drawable icon, AdListener adListener, PaidEventInfo value) {
        this.headline = headline;
        this.body = body;
        this.icon = icon;
        this.adListener = adListener;
        this.value = value;
    }

    public String getHeadline() { return headline; }

    public String getBody() { return body; }

    /**
     * Always "Open" here; in the ad SDK this is the advertiser's own call-to-action text.
     */
    public String getCallToAction() { return "Open"; }

    public Image getIcon() {
        return icon == null ? null : new Image() {
            @Override
            public Drawable getDrawable() { return icon; }
        };
    }

    public MediaContent getMediaContent() { return new MediaContent(icon); }

    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    // Told once for each impression, when a NativeAdView binds the ad.
    public void firePaidEvent() {
        if (paidListener != null) paidListener.onPaidEvent(value);
    }

    public void performClick() {
        adListener.onAdClicked();
    }
}
