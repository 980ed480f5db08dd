// Stand-in for the ad SDK's background executors.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class zzbzd {
    public static final Executor zza = Executors.newCachedThreadPool();
    public static final Executor zzb = Executors.newSingleThreadExecutor();
}
