// Stand-in for the ad SDK's native-ad-loaded listener binder.
package com.google.android.gms.internal.ads;

import nativead.NativeAd;

public class zzbrf {
    public final NativeAd.OnNativeAdLoadedListener listener;

    public zzbrf(NativeAd.OnNativeAdLoadedListener listener) { this.listener = listener; }
}
