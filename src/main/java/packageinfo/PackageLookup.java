/*
 * Wraps PackageManager lookups on one stored Context, and decides whether the current Binder
 * caller is an instant app.
 */
package packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public final class PackageLookup {
    public final Context context;

    public PackageLookup(Context context) {
        this.context = context;
    }

    /**
     * The arguments come flags first, which is the reverse of the PackageManager order, so they
     * are swapped here.
     */
    public final PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }


    public final ApplicationInfo getApplicationInfo(int flags, String name ) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(name, flags);
    }


    /**
     * A caller with this process's uid is checked through InstantApps. On Android O and newer,
     * another caller's uid is mapped to a package name and checked. An older platform or an
     * unknown uid gives false.
     */
    public final boolean isCallerInstantApp() {
        int callingUid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        Context appContext = this.context;
        String nameForUid;
        if(callingUid == myUid) {
            return InstantApps.isInstantApp(appContext);
        } else if(PlatformVersion.isAtLeastO() && (nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid())) != null) {
            return this.context.getPackageManager().isInstantApp(nameForUid);
        } else {
            return false;
        }
    }

}
