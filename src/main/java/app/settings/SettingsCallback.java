/*
 * Declares SettingsCallback as an interface with no methods of its own.
 */
package app.settings;

    public interface SettingsCallback {
    }
