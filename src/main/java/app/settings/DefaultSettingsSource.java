/*
 * Provides a SettingsSource implementation that declares no members of its own.
 */
package app.settings;

public final class DefaultSettingsSource implements SettingsSource {
}
