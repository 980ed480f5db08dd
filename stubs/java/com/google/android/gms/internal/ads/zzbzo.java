// Stand-in for the ad SDK's logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzbzo {
    public static void zzk(String msg, Throwable t) { Log.w("Ads", msg, t); }

    public static void zze(String msg) { Log.i("Ads", msg); }
}
