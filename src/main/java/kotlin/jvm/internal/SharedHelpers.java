/*
 * Gathers static helpers and small interface implementations in one stateless class. The helpers
 * are a permission check that also consults app-ops, Compose-style state creation, a
 * lifecycle-owner lookup up the view tree, motion-event source and font-style helpers, string
 * interleaving, and a binary search over a prefix of an int array. The instance methods serve
 * Gson's ObjectConstructor, registry.Supplier, Converter and the ads interface, returning fresh or
 * fixed results without reading fields. No static method touches the shared instances, so none of
 * them needs one.
 */
package kotlin.jvm.internal;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.StructuralEqualityPolicy;

import com.facebook.R;
import com.google.android.gms.internal.ads.zzber;
import com.google.android.gms.internal.ads.zzbzq;
import com.google.android.gms.internal.measurement.zzoj;

import java.util.ArrayList;

import registry.Converter;

/**
 * One stateless class backs several unrelated interfaces; the three shared instances hold no
 * fields, so any of them behaves the same.
 */
public final class SharedHelpers implements com.google.gson.internal.ObjectConstructor, zzbzq, registry.Supplier, Converter {
    /**
     * Held as a constant so callers can pass one object wherever one of the four interfaces is
     * needed.
     */
    public static final SharedHelpers INSTANCE = new SharedHelpers();
    /**
     * Zero-length arrays cannot be changed, so one copy can be shared by every caller.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final SharedHelpers SECOND_INSTANCE = new SharedHelpers();
    public static final SharedHelpers THIRD_INSTANCE = new SharedHelpers();

    /**
     * Returns 0 when both the permission and its app-op allow access, -1 when the permission is
     * denied or no package can be found, and -2 when the app-op mode is anything but 0.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // Checks the runtime grant for this process; -1 is PackageManager.PERMISSION_DENIED.
        int checkPermission = context.checkPermission(permission, myPid, myUid);
        if (checkPermission == -1) {
            return -1;
        }
        // A null op means the permission has no app-op, so a granted permission returns 0 straight
        // away.
        String op = AppOpsManager.permissionToOp(permission);
        if (op != null) {
            // With no package name, the first package registered for this uid is used.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            int currentUid = android.os.Process.myUid();
            String currentPackageName = context.getPackageName();
            int mode;
            // The API 29 path is taken only when packageName is this context's own package; other
            // packages get a plain op-mode check.
            if (currentUid == myUid && java.util.Objects.equals(currentPackageName, packageName)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    mode = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                    // The second lookup runs only when the calling uid is allowed, so both uids
                    // must pass.
                    if (mode == 0) {
                        mode = appOpsManager.checkOpNoThrow(op, myUid, context.getOpPackageName());
                    }
                } else {
                    // Below API 29, noteProxyOpNoThrow records the op as used on behalf of
                    // packageName and returns its mode.
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
            } else {
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }
            // Mode 0 is AppOpsManager.MODE_ALLOWED; ignored, errored and default modes all give
            // -2.
            if (mode != 0) {
                return -2;
            }
        }
        return 0;
    }

    public static final ParcelableSnapshotMutableState mutableStateOf(Object value, SnapshotMutationPolicy policy) {
        // A null policy throws before construction; value itself may be null.
        Intrinsics.checkNotNullParameter(policy, "policy");
        return new ParcelableSnapshotMutableState(value, policy);
    }

    /**
     * Starts with the view itself, then walks up the parents until a tagged owner is found.
     * Returns null once a parent is not a View.
     */
    public static androidx.lifecycle.LifecycleOwner findViewTreeLifecycleOwner(View view) {
        androidx.lifecycle.LifecycleOwner owner = (androidx.lifecycle.LifecycleOwner) view.getTag(R.id.view_tree_lifecycle_owner);
        if (owner != null) {
            return owner;
        }
        while (true) {
            ViewParent parent = view.getParent();
            if (owner != null || !(parent instanceof View)) {
                break;
            }
            view = (View) parent;
            // Each step reads the same tag key, so the nearest tagged ancestor wins over any above
            // it.
            owner = (androidx.lifecycle.LifecycleOwner) view.getTag(R.id.view_tree_lifecycle_owner);
        }
        return owner;
    }

    public static ParcelableSnapshotMutableState mutableStateOf(Object value) {
        // The one-argument form always uses structural equality.
        return mutableStateOf(value, StructuralEqualityPolicy.INSTANCE);
    }

    public static String fontStyleName(int i) {
        // Only 0 and 1 have names; every other value maps to "Invalid".
        return i == 0 ? "Normal" : i == 1 ? "Italic" : "Invalid";
    }

    /**
     * For a source of 0x1002, i = 0x2 matches but i = 0x3 does not, because bit 0x1 is missing.
     */
    public static boolean isFromSource(MotionEvent motionEvent, int i) {
        // True only when every bit of i is set in the source, so i = 0 always matches.
        return (motionEvent.getSource() & i) == i;
    }

    /**
     * Interleaves the two strings, starting with first, which must be the same length or one
     * longer. For example, "ace" and "bd" give "abcde".
     */
    public static String interleave(String first, String second) {
        // The length check comes first, so "ab" with "abc" gives -1 and is rejected.
        int difference = first.length() - second.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        // Capacity is the exact output length, so the builder never grows.
        StringBuilder sb = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            sb.append(first.charAt(i));
            // Guards the last step when first is one longer: with "ace" and "bd", i = 2 appends
            // only 'e'.
            if (second.length() > i) {
                sb.append(second.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Binary search over the first size elements, which must be sorted ascending. A miss returns
     * ~insertionPoint: for [1,3,5] and key 4 that is ~2 = -3, and size 0 gives -1.
     */
    public static final int binarySearch(int size, int key, int[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // size must not exceed array.length, or array[mid] can throw; elements at or beyond size
        // are never read.
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            // Trace for [1,3,5] and key 4: mid 1 (3 < 4) sets low to 2, mid 2 (5 > 4) sets high to
            // 1, and the loop ends with low 2.
            if (midValue < key) {
                low = mid + 1;
            } else {
                // With duplicate keys, any matching index may be returned.
                if (midValue <= key) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        // ~low equals -(low + 1), so a caller recovers the insertion point as ~result.
        return ~low;
    }

    @Override
    public Object construct() {
        // Each call returns a new empty list, so callers never share one.
        return new ArrayList();
    }

    @Override
    public String convert(String first, String second) {
        return null;
    }

    @Override
    public Object zza() {
        // Delegates entirely; no state of this object is used.
        return zzoj.zzl();
    }

    @Override
    public Object zza(Object binder) {
        // The argument must be an IBinder, or the cast throws ClassCastException.
        return zzber.zzb((IBinder) binder);
    }
}
