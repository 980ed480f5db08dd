/*
 * Static factory placed in WakeLockEvent's package so that code elsewhere can build one; all
 * fifteen arguments pass straight through in order.
 */
package com.google.android.gms.common.stats;

import java.util.List;

/**
 * Reaches WakeLockEvent's package-private constructor for wakelock.parcel.WakeLockEventCreator.
 */
public final class WakeLockEvents {
    /**
     * Argument order must match WakeLockEvent's constructor exactly, because neighbouring
     * parameters share types and would swap without any error.
     */
    public static WakeLockEvent create(int logEventType, long time, int typeCode, String wakeLockName, int id, List<String> names, String secondaryName, long elapsedTime, int state, String hostPackage, String otherPackage, float level, long duration, String tag, boolean flag) {
        return new WakeLockEvent(logEventType, time, typeCode, wakeLockName, id, names, secondaryName, elapsedTime, state, hostPackage, otherPackage, level, duration, tag, flag);
    }
}
