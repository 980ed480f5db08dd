// Stand-in for play-services-measurement's runtime (not served), used by app.settings.SettingsRequestHandler.
package app.measure;

public final class MeasurementRuntime {
    public final Logger logger;
    public final String overrideValue;

    public MeasurementRuntime(Logger logger, String overrideValue) {
        this.logger = logger;
        this.overrideValue = overrideValue;
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
