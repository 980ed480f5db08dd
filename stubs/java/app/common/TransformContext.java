// Stand-in for firebase-crashlytics' current-time provider (not served), used by app.settings.SettingsRequestHandler.
package app.common;

public class TransformContext {
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
