// Stand-in for the ad SDK's native ad options parcel.
package com.google.android.gms.internal.ads;

public class zzbdz {
    public zzbdz(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean multipleImages,
            int adChoicesPlacement, Object videoOptions, boolean customMuteThisAd, int mediaAspectRatio,
            int swipeGestureDirection, boolean swipeToClick) {}
}
