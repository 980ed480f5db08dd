/*
 * Reports a batch of per-key drop counts to a ClientHealthMetricsStore as a critical section, so a
 * SynchronizationGuard can run all the recordings together. The constructor captures the store and
 * the map. execute then walks the map and records one dropped-event entry per key, always with
 * reason INVALID_PAYLOD.
 */
package app.factory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class PayloadDispatcher implements SynchronizationGuard.CriticalSection<Object> {

    public final ClientHealthMetricsStore owner;
    /**
     * Keys must be Strings and values Integers. Any other type fails the casts in execute with
     * ClassCastException, and a null count throws NullPointerException when it is unboxed.
     */
    public final Map entries;

    // Records each counted key as dropped because of an invalid payload.
    @Override
    public final Object execute() {
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            long count = ((Integer) entry.getValue()).intValue();
            LogEventDropped.Reason type = LogEventDropped.Reason.INVALID_PAYLOD;
            String key = (String) entry.getKey();
            this.owner.recordLogEventDropped(count, type, key);
        }
        return null;
    }

    public PayloadDispatcher(ClientHealthMetricsStore owner, HashMap entries) {
        this.owner = owner;
        this.entries = entries;
    }

}
