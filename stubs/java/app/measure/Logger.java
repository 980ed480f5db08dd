// Stand-in for play-services-measurement's logger (not served), used by app.settings.SettingsRequestHandler.
package app.measure;

public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public String getLogTag() {
        return tag;
    }
}
