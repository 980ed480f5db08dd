package androidx.compose.runtime;

/**
 * Decides whether a new value counts as a change of a state's current value.
 */
public interface SnapshotMutationPolicy {
    boolean equivalent(Object current, Object next);
}
