// Stand-in for the ad SDK's flag registry: every flag reads its default.
package ads;

public class AdFlags {
    public static AdFlags instance = new AdFlags();
    public final Provider flagProvider = new Provider();

    public static class Provider {
        public Object zzb(AdFlag<?> flag) { return flag.zze(); }
    }
}
