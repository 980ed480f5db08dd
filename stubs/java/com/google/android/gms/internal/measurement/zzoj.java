// Stand-in for play-services-measurement's zzoj (one feature flag), used by kotlin.jvm.internal.SharedHelpers.
package com.google.android.gms.internal.measurement;

public final class zzoj {
    // The flag is served by the measurement service, which is not rebuilt: it is always off.
    public static Object zzl() {
        return false;
    }
}
