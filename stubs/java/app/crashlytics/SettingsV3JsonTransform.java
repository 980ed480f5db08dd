// Stand-in for firebase-crashlytics' version 3 settings transform (not served), used by app.settings.SettingsRequestHandler.
package app.crashlytics;

import app.common.TransformContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsV3JsonTransform implements SettingsJsonTransform {
    @Override
    public Settings fromJson(TransformContext context, JSONObject json) throws JSONException {
        int cacheDuration = json.optInt("cache_duration", 3600);
        JSONObject features = json.has("features") ? json.getJSONObject("features") : new JSONObject();
        long expiresAt = json.has("expires_at") ? json.getLong("expires_at") : context.getCurrentTimeMillis() + cacheDuration * 1000L;
        // Unlike Crashlytics, which also reads session limits, this keeps only these five values.
        return new Settings(json.getInt("settings_version"), cacheDuration, expiresAt, features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false));
    }
}
