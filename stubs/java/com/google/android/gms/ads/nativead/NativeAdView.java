// Stand-in for the ad SDK's NativeAdView: binds a house NativeAd's views and clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nativead.NativeAd;

public class NativeAdView extends FrameLayout {
    private View headlineView, iconView, bodyView, callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) { super(context); }

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public MediaView getMediaView() { return mediaView; }

    /**
     * Only asset views set before this call get the click hook. The paid event fires here at bind
     * time, whereas the SDK reports revenue after an impression.
     */
    public void setNativeAd(NativeAd ad) {
        for (View v : new View[] {headlineView, iconView, bodyView, callToActionView, mediaView}) {
            if (v != null) v.setOnClickListener(x -> ad.performClick());
        }
        ad.firePaidEvent();
    }
}
