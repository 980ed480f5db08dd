package androidx.compose.runtime;

/**
 * The policy a state is created with; nothing here compares values through it.
 */
public interface SnapshotMutationPolicy {
}
