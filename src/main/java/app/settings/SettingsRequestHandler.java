/*
 * Holds one untyped config object whose real type depends on the constructor used, and each method
 * casts it to the type it needs: telemetry data, an EAN-13 writer, a measurement runtime or a
 * transform context. Calling a method on an instance built for another type throws
 * ClassCastException.
 */
package app.settings;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.zxing.BarcodeFormat;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.common.BitMatrix;

import app.measure.Logger;
import app.measure.MeasurementRuntime;

import app.crashlytics.DefaultSettingsJsonTransform;
import app.crashlytics.Settings;
import app.crashlytics.SettingsJsonTransform;
import app.crashlytics.SettingsV3JsonTransform;

import app.common.TransformContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsRequestHandler implements RemoteCall, com.google.zxing.Writer {
  public final Object config;

  public SettingsRequestHandler(final Object obj) {
    this.config = obj;
  }

  /** Sends the telemetry data held in {@link #config} to the client's service. */
  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    final TelemetryData telemetryData = (TelemetryData) this.config;
    final zap gmsClient = (zap) client;
    final TaskCompletionSource resultSource = (TaskCompletionSource) completion;
    final zai service = (zai) gmsClient.getService();
    service.zae(telemetryData);
    // The task is completed only after zae returns; a RemoteException from it propagates and
    // leaves the task without a result.
    resultSource.setResult(null);
  }

  public SettingsRequestHandler() {
    this.config = new EAN13Writer();
  }

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
    // Any other format, null included, is rejected before the writer is used.
    if (format != BarcodeFormat.UPC_A) {
      throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
    }
    // UPC-A is EAN-13 with a leading zero, so a 12-digit code such as 036000291452 becomes
    // 0036000291452 and is encoded as EAN-13.
    return ((EAN13Writer) this.config).encode("0".concat(String.valueOf(contents)), BarcodeFormat.EAN_13, width, height, hints);
  }

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  public SettingsRequestHandler(final MeasurementRuntime runtime) {
    this.config = runtime;
  }

  public final boolean isDebugLoggable() {
    final MeasurementRuntime runtime = (MeasurementRuntime) this.config;
    // Returns true only when no override value is set (null or empty) and the logger's tag is
    // loggable at DEBUG.
    if (TextUtils.isEmpty(runtime.overrideValue)) {
      final Logger logger = runtime.logger;
      MeasurementRuntime.checkInitialized(logger);
      if (Log.isLoggable(logger.getLogTag(), Log.DEBUG)) {
        return true;
      }
    }
    return false;
  }

  public final Settings parseSettings(final JSONObject jsonObject) throws JSONException {
    // A missing or non-integer settings_version throws JSONException here, before any transform is
    // chosen.
    final int version = jsonObject.getInt("settings_version");
    SettingsJsonTransform transform;
    // Only version 3 has its own transform; every other version logs an error and falls back to
    // default values.
    if (version != 3) {
      Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
      transform = new DefaultSettingsJsonTransform();
    }
    else {
      transform = new SettingsV3JsonTransform();
    }
    return transform.fromJson((TransformContext) this.config, jsonObject);
  }
}
