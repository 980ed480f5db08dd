/*
 * Returns at most five recent exit records for all of the calling app's processes.
 */
package app.compat;

import android.app.ActivityManager;

import java.util.List;

public final class ProcessExitReasonHelper {
    public static List getHistoricalExitReasons(ActivityManager manager) {
        return manager.getHistoricalProcessExitReasons(null, 0, 5);
    }
}
