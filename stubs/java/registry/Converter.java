// Stand-in for the measurement SDK's two-string converter interface, used by kotlin.jvm.internal.SharedHelpers.
package registry;

public interface Converter {
    String convert(String first, String second);
}
