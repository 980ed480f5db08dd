package app.factory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import payload.Payload;
import tracking.Tracker;

public final class PayloadDispatcher implements Tracker.Listener {

    public final Worker owner;
    public final Map entries;

    // Records each counted key as dropped because of an invalid payload.
    @Override
    public final Object dispatch() {
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            long count = ((Integer) entry.getValue()).intValue();
            Payload.PayloadType type = Payload.PayloadType.INVALID_PAYLOD;
            String key = (String) entry.getKey();
            this.owner.metrics.recordDropped(count, type, key);
        }
        return null;
    }

    public PayloadDispatcher(Worker owner, HashMap entries) {
        this.owner = owner;
        this.entries = entries;
    }

}
