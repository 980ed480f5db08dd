/*
 * Robolectric tests for the app's library helpers that need an Android runtime. They cover mapping
 * Priority values to ints, the SettingsRequestHandler entry points, reading a WakeLockEvent from a
 * parcel, package lookups, loader tasks on a BitmapLoader, accessibility scroll values and process
 * exit reasons. Each test builds its own objects against the shared test Application. The
 * exception is PackageLookupHolder, whose singleton is reset at the start of its test.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import app.bitmap.*;
import app.common.TransformContext;
import app.compat.AccessibilityScrollUtil;
import app.compat.ProcessExitReasonHelper;
import app.measure.Logger;
import app.measure.MeasurementRuntime;
import app.priority.PriorityMapping;
import app.settings.SettingsRequestHandler;
import com.github.penfeizhou.animation.apng.io.APNGReader;
import com.github.penfeizhou.animation.io.ByteBufferReader;
import com.github.penfeizhou.animation.loader.Loader;
import com.google.android.datatransport.Priority;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.UPCAWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.*;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import packageinfo.PackageLookup;
import packageinfo.PackageLookupHolder;
import wakelock.parcel.WakeLockEventCreator;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsAndroidTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void priorityMappingBothWaysAndUnknownValuesRefused() {
        // The index is the int value: 0 is DEFAULT, 1 is VERY_LOW and 2 is HIGHEST.
        Priority[] byValue = {Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST};
        // This makes the test fail if a Priority constant is added without a mapping in the table.
        assertEquals(Priority.values().length, byValue.length);
        for (int v = 0; v < byValue.length; v++) {
            assertEquals(byValue[v], PriorityMapping.fromValue(v));
            assertEquals(v, PriorityMapping.toValue(byValue[v]));
        }
        // An int outside the table is refused with IllegalArgumentException, but a null Priority
        // fails with IllegalStateException instead.
        assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(9));
        assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
    }

    @Test
    public void settingsHandlerEncodesUpcAOnly() throws Exception {
        SettingsRequestHandler writer = new SettingsRequestHandler();
        // The handler's output has to equal the BitMatrix that ZXing's own UPC-A writer makes for
        // the same twelve digits and size.
        assertEquals(new UPCAWriter().encode("036000291452", BarcodeFormat.UPC_A, 0, 0), writer.encode("036000291452", BarcodeFormat.UPC_A, 0, 0));
        // Other formats are refused even when given the same digits.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("036000291452", BarcodeFormat.EAN_13, 0, 0));
    }

    @Test
    public void settingsHandlerParsesVersion3OrDefaults() throws JSONException {
        SettingsRequestHandler parser = new SettingsRequestHandler(new TransformContext());
        // Version 3 is kept as given, while any other version comes back as 0.
        assertEquals(3, parser.parseSettings(new JSONObject("{\"settings_version\":3}")).settingsVersion);
        assertEquals(0, parser.parseSettings(new JSONObject("{\"settings_version\":2}")).settingsVersion);
        // The refused version shows up in a log message under the FirebaseCrashlytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg.contains("settings version 2"));
        // With no settings_version key, the JSON error reaches the caller instead of becoming a
        // default.
        assertThrows(JSONException.class, () -> parser.parseSettings(new JSONObject("{}")));
    }

    @Test
    public void settingsHandlerDebugCheckAndTelemetrySend() {
        // Only MoodTag is made loggable at DEBUG, so the tag passed to Logger decides the third
        // case.
        ShadowLog.setLoggable("MoodTag", Log.DEBUG);
        // The handler reports debug as loggable only for the loggable tag with an empty second
        // argument; "on" or a different tag both give false.
        assertTrue(new SettingsRequestHandler(new MeasurementRuntime(new Logger("MoodTag"), "")).isDebugLoggable());
        assertFalse(new SettingsRequestHandler(new MeasurementRuntime(new Logger("MoodTag"), "on")).isDebugLoggable());
        assertFalse(new SettingsRequestHandler(new MeasurementRuntime(new Logger("OtherTag"), null)).isDebugLoggable());

        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override
            public void onConnected(android.os.Bundle bundle) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        // The zap is built on the main looper with default client settings, empty callbacks and a
        // no-op listener. It exists only for accept to receive a client.
        zap client = new zap(app, Looper.getMainLooper(), ClientSettings.createDefault(app), TelemetryLoggingOptions.builder().build(), callbacks, result -> { });
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        // Off-device no GMS service connects, so the send stops at getService() and the task stays open.
        assertThrows(IllegalStateException.class, () -> new SettingsRequestHandler(new TelemetryData(1, null)).accept(client, completion));
        // The send never started, so the completion source stays unset.
        assertFalse(completion.getTask().isComplete());
    }

    @Test
    public void wakeLockEventReadFromParcelSkippingUnknownFields() {
        Parcel parcel = Parcel.obtain();
        // The object header is begun here and closed by finishObjectHeader, which fills in the
        // length the reader uses to find the end.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 7);
        SafeParcelWriter.writeLong(parcel, 2, 123L);
        SafeParcelWriter.writeString(parcel, 4, "lock", false);
        // Field 40 is not among the fields the test expects back, so the reader has to skip it by
        // its size and keep going.
        SafeParcelWriter.writeString(parcel, 40, "unknown", false);
        SafeParcelWriter.writeStringList(parcel, 6, Arrays.asList("a", "b"), false);
        SafeParcelWriter.writeInt(parcel, 11, 3);
        SafeParcelWriter.writeFloat(parcel, 15, 0.5f);
        SafeParcelWriter.writeBoolean(parcel, 18, true);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        WakeLockEvent event = (WakeLockEvent) new WakeLockEventCreator().createFromParcel(parcel);
        // The creator has to consume the whole object, including the skipped field.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.setDataPosition(0);
        // The same bytes read through the library's own CREATOR must give an equal event, so the
        // two readers agree field by field.
        assertEquals(WakeLockEvent.CREATOR.createFromParcel(parcel).toString(), event.toString());
        // Per these asserts, the ints written to fields 11 and 2 come back from zza and zzb, and
        // the string from field 4 is part of zzc.
        assertEquals(3, event.zza());
        assertEquals(123L, event.zzb());
        assertTrue(event.zzc().contains("lock"));
        parcel.recycle();
    }

    @Test
    public void packageLookupInfoAndInstantAppCheck() throws Exception {
        // The cached lookup is cleared so that getInstance has to build a fresh one.
        PackageLookupHolder.INSTANCE.packageLookup = null;
        PackageLookup lookup = PackageLookupHolder.getInstance(app);
        // A different Context for the same app gets back the same cached instance.
        assertSame(lookup, PackageLookupHolder.getInstance(app.getBaseContext()));
        String pkg = app.getPackageName();
        assertEquals(pkg, lookup.getPackageInfo(0, pkg).packageName);
        assertEquals(pkg, lookup.getApplicationInfo(0, pkg).packageName);
        // An unknown package name surfaces as the platform NameNotFoundException.
        assertThrows(PackageManager.NameNotFoundException.class, () -> lookup.getPackageInfo(0, "no.such.pkg"));
        assertFalse(lookup.isCallerInstantApp());
    }

    /**
     * Records every loader hook in calls so the tests can check which hooks the tasks ran and in
     * what order.
     */
    static class RecordingLoader extends BitmapLoader {
        final List<String> calls = new ArrayList<>();

        RecordingLoader(Loader provider) {
            super(provider);
        }

        @Override public void prepare() { calls.add("prepare"); }
        /**
         * Width and height are the reader's next two ints, so apply reports whatever size the
         * provider's bytes hold.
         */
        @Override public Rect decode(APNGReader reader) throws IOException { calls.add("decode"); return new Rect(0, 0, reader.readInt(), reader.readInt()); }
        @Override public Rect build(Rect bounds) { calls.add("build"); return bounds; }
        @Override public void apply(Rect bounds) { calls.add("apply " + bounds.width() + "x" + bounds.height()); }
        @Override public void flush() { calls.add("flush"); }
        @Override public void release() { calls.add("release"); }
    }

    @Test
    public void bitmapTasksOnLoader() {
        RecordingLoader loader = new RecordingLoader(() -> new ByteBufferReader(ByteBuffer.wrap(new byte[] {0, 0, 0, 4, 0, 0, 0, 2})));
        BitmapLoader.Waiter waiter = new BitmapLoader.Waiter() { };
        new AddWaiterTask(loader, waiter).run();
        // While a waiter is registered, the empty check leaves the loader alone.
        new EmptyCheckTask(loader).run();
        assertEquals(Collections.singleton(waiter), loader.waiters);
        new RemoveWaiterTask(loader, waiter).run();
        new EmptyCheckTask(loader).run();
        assertTrue(loader.waiters.isEmpty());
        // Adding and removing the waiter record nothing, so release from the second empty check is
        // the only call.
        assertEquals(Collections.singletonList("release"), loader.calls);

        loader.calls.clear();
        new ReloadTask(loader, true).run();
        new ReloadTask(loader, false).run();
        // A reload with true runs prepare, decode, build, apply and then flush; with false the
        // same steps run without the final flush.
        assertEquals(Arrays.asList("prepare", "decode", "build", "apply 4x2", "flush", "prepare", "decode", "build", "apply 4x2"), loader.calls);

        // The provider throws on every read, so decoding can never start.
        RecordingLoader broken = new RecordingLoader(() -> { throw new IOException("gone"); });
        new ReloadTask(broken, true).run();
        // The IOException stops the reload right after prepare and does not escape run.
        assertEquals(Collections.singletonList("prepare"), broken.calls);
    }

    @Test
    public void compatScrollValuesAndExitReasons() {
        AccessibilityEvent event = AccessibilityEvent.obtain();
        AccessibilityScrollUtil.setMaxScrollX(event, 10);
        AccessibilityScrollUtil.setMaxScrollY(event, 20);
        assertEquals(10, AccessibilityScrollUtil.getMaxScrollX(event));
        assertEquals(20, AccessibilityScrollUtil.getMaxScrollY(event));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Six exit records are added under the app's own package, each with a distinct pid.
        for (int pid = 1; pid <= 6; pid++) {
            shadowOf(am).addApplicationExitInfo(pkgName(), pid, 2, 0);
        }
        // Even though six exist, the helper returns only five.
        assertEquals(5, ProcessExitReasonHelper.getHistoricalExitReasons(am).size());
    }

    private String pkgName() {
        return app.getPackageName();
    }
}
