// Stand-in for the Google Mobile Ads SDK's zzber (binder to interface), used by kotlin.jvm.internal.SharedHelpers.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

public final class zzber {
    public static final String DESCRIPTOR = "com.google.android.gms.internal.ads.zzber";

    public static Object zzb(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : binder;
    }
}
