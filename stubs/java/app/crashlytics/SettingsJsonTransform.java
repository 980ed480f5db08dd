// Stand-in for firebase-crashlytics' settings JSON transform (not served), used by app.settings.SettingsRequestHandler.
package app.crashlytics;

import app.common.TransformContext;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsJsonTransform {
    Settings fromJson(TransformContext context, JSONObject json) throws JSONException;
}
