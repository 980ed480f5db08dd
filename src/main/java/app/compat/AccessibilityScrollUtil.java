/*
 * Static helpers that read and write the maximum horizontal and vertical scroll offsets of an
 * accessibility record by calling the record's own getters and setters.
 */
package app.compat;

import android.view.accessibility.AccessibilityRecord;

public final class AccessibilityScrollUtil {
    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    public static int getMaxScrollY(AccessibilityRecord record) {
        return record.getMaxScrollY();
    }

    public static int getMaxScrollX(AccessibilityRecord record) {
        return record.getMaxScrollX();
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }
}
