package androidx.compose.runtime;

/**
 * Holds one value and the policy that compares values.
 */
public class ParcelableSnapshotMutableState {
    public final SnapshotMutationPolicy policy;
    public Object value;

    public ParcelableSnapshotMutableState(Object value, SnapshotMutationPolicy policy) {
        this.value = value;
        this.policy = policy;
    }
}
