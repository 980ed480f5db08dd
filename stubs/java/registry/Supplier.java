// Stand-in for the measurement SDK's value supplier interface, used by kotlin.jvm.internal.SharedHelpers.
package registry;

public interface Supplier {
    Object zza();
}
