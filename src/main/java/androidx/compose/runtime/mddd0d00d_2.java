package androidx.compose.runtime;

/**
 * Structural equality: equal values are equivalent.
 */
public final class mddd0d00d_2 implements SnapshotMutationPolicy {
    public static final mddd0d00d_2 mdd00d0d00 = new mddd0d00d_2();

    @Override
    public boolean equivalent(Object current, Object next) {
        return java.util.Objects.equals(current, next);
    }
}
