// Stand-in for the ad SDK's flag holder: keeps the app context and the bg-start flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.AdFlag;

public final class zzbbf {
    public static final AdFlag<Boolean> zzjz = new AdFlag<>(false);
    public static Context context;

    public static void zza(Context c) { context = c.getApplicationContext(); }
}
