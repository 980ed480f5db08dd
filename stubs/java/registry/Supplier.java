// Stand-in for the measurement SDK's value supplier interface, used by kotlin.jvm.internal.mdddd00_2.
package registry;

public interface Supplier {
    Object zza();
}
