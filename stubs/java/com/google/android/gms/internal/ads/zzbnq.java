// Stand-in for the ad SDK's mediation adapter creator.
package com.google.android.gms.internal.ads;

public class zzbnq {}
