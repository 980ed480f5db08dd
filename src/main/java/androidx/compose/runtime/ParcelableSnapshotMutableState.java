/*
 * Both constructor arguments are dropped, so instances differ only by identity.
 */
package androidx.compose.runtime;

/**
 * The state that SharedHelpers creates; nothing here reads its value or policy, so neither is kept.
 */
public class ParcelableSnapshotMutableState {
    public ParcelableSnapshotMutableState(Object value, SnapshotMutationPolicy policy) {
    }
}
