// Stand-in for the ad SDK's feature flag.
package ads;

public class AdFlag<T> {
    private final T value;

    public AdFlag(T value) { this.value = value; }

    public T zze() { return value; }
}
