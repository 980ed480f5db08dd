// Stand-in for the ad SDK's MediaContent: the main image of a house ad.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * Holds only the main image; the SDK's MediaContent also carries aspect ratio and video.
 */
public class MediaContent {
    private final Drawable image;

    public MediaContent(Drawable image) { this.image = image; }

    public Drawable getMainImage() { return image; }
}
