// Stand-in for firebase-crashlytics' settings values (not served), used by app.settings.SettingsRequestHandler.
package app.crashlytics;

/**
 * Holds only the version, cache time, expiry and two collection flags; the library's settings also
 * carry session limits and more.
 */
public final class Settings {
    public final int settingsVersion;
    public final int cacheDurationSeconds;
    public final long expiresAtMillis;
    public final boolean collectReports;
    public final boolean collectAnrs;

    public Settings(int settingsVersion, int cacheDurationSeconds, long expiresAtMillis, boolean collectReports, boolean collectAnrs) {
        this.settingsVersion = settingsVersion;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.expiresAtMillis = expiresAtMillis;
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
    }
}
