package androidx.compose.runtime;

/**
 * The structural-equality policy that SharedHelpers.mutableStateOf(Object) hands on.
 */
public final class mddd0d00d_2 implements SnapshotMutationPolicy {
    public static final mddd0d00d_2 mdd00d0d00 = new mddd0d00d_2();
}
