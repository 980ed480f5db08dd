// Stand-in for the Google Mobile Ads SDK's zzbzq (a one-argument function), used by kotlin.jvm.internal.mdddd00_2.
package com.google.android.gms.internal.ads;

public interface zzbzq {
    Object zza(Object value);
}
