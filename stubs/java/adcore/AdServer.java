// Stand-in for the ad network: decides fill or failure from the ad unit id and the network state.
package adcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import adevent.PaidEventInfo;

public final class AdServer {
    static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Returns the load error, or null when the ad fills. */
    public static LoadAdError check(Context context, String adUnitId) {
        if (adUnitId == null || !adUnitId.trim().matches("ca-app-pub-\\d{16}/\\d{10}")) {
            return new LoadAdError(1, "Invalid ad unit ID: '" + adUnitId + "'", DOMAIN);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetwork() == null) {
                return new LoadAdError(2, "Network error: no active network", DOMAIN);
            }
        } catch (SecurityException unknown) {
            // network state unknown: go on
        }
        return null;
    }

    public static String headline(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String body(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence text = info.descriptionRes == 0 ? null
                : context.getPackageManager().getText(info.packageName, info.descriptionRes, info);
        return text == null ? info.packageName : text.toString();
    }

    public static Drawable icon(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationIcon(context.getApplicationInfo());
    }

    /** What one impression of this ad unit earns: 0.001 to 0.1 USD from the id, an estimate (precision 1). */
    public static PaidEventInfo paidEvent(String adUnitId) {
        // The value is fixed per ad unit id: the trimmed id's hash is reduced into 0 to 99000 and
        // offset to 1000 to 100000 micros. The SDK instead reports what the network paid for each
        // impression.
        return new PaidEventInfo(1000 + Math.floorMod(adUnitId.trim().hashCode(), 99001), "USD", 1);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
