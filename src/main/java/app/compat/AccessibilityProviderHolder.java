/*
 * Wraps an accessibility node provider in a public field typed as Object.
 */
package app.compat;

import android.view.accessibility.AccessibilityNodeProvider;

public final class AccessibilityProviderHolder {
    public final Object provider;

    public AccessibilityProviderHolder(AccessibilityNodeProvider provider) {
        this.provider = provider;
    }
}
