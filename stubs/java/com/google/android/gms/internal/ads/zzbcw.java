// Stand-in for the ad SDK's start-thread flags.
package com.google.android.gms.internal.ads;

import ads.AdFlag;

public final class zzbcw {
    public static final AdFlag<Boolean> zza = new AdFlag<>(false);
    public static final AdFlag<Boolean> zzb = new AdFlag<>(false);
}
