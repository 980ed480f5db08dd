/*
 * Lazily builds one shared PackageLookup while holding a lock on INSTANCE.
 */
package packageinfo;

import android.content.Context;

public final class PackageLookupHolder {
    public static final PackageLookupHolder INSTANCE = new PackageLookupHolder();
    public PackageLookup packageLookup = null;

    public static PackageLookup getInstance(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.packageLookup == null) {
                // The application context is preferred so the singleton does not hold on to an
                // activity; later callers' contexts are ignored.
                Context mContext = (context.getApplicationContext() != null ?
                        context.getApplicationContext() : context);
                INSTANCE.packageLookup = new PackageLookup(mContext);
            }
            return INSTANCE.packageLookup;
        }
    }
}
