// Stand-in for play-services-measurement's zzoj (one feature flag), used by kotlin.jvm.internal.mdddd00_2.
package com.google.android.gms.internal.measurement;

public final class zzoj {
    public static volatile boolean enabled;

    public static Object zzl() {
        return enabled;
    }
}
