// Stand-in for the measurement SDK's two-string converter interface, used by kotlin.jvm.internal.mdddd00_2.
package registry;

public interface Converter {
    String mdd00d0d00(String first, String second);
}
