/*
 * Marker implementation of SnapshotMutationPolicy with no members beyond one shared instance.
 */
package androidx.compose.runtime;

/**
 * The structural-equality policy that SharedHelpers.mutableStateOf(Object) hands on.
 */
public final class StructuralEqualityPolicy implements SnapshotMutationPolicy {
    /**
     * Instances hold no state, so every caller can share this one.
     */
    public static final StructuralEqualityPolicy INSTANCE = new StructuralEqualityPolicy();
}
