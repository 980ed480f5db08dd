// Stand-in for the ad SDK's flag holder: the bg-start flag; the app context it is given is not kept.
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.AdFlag;

public final class zzbbf {
    public static final AdFlag<Boolean> zzjz = new AdFlag<>(false);

    public static void zza(Context c) {}
}
