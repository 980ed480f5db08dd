// Stand-in for the Google Mobile Ads SDK's zzbzq (a one-argument function), used by kotlin.jvm.internal.SharedHelpers.
package com.google.android.gms.internal.ads;

public interface zzbzq {
    Object zza(Object value);
}
