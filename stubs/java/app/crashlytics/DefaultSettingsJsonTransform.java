// Stand-in for firebase-crashlytics' default settings transform (not served), used by app.settings.SettingsRequestHandler.
package app.crashlytics;

import app.common.TransformContext;

import org.json.JSONObject;

public final class DefaultSettingsJsonTransform implements SettingsJsonTransform {
    @Override
    public Settings fromJson(TransformContext context, JSONObject json) {
        return new Settings(0, 3600, context.getCurrentTimeMillis() + 3600 * 1000L, true, false);
    }
}
