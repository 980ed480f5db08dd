/*
 * Boots the app under Robolectric against a local MoodBackendServer and follows the chain of
 * screens it opens by itself, printing each screen's visible text and saving a PNG of it. The
 * server starts and both base-URL properties are set before the first activity is built. Each
 * later activity is built from the intent the one before it started. The chain ends when a screen
 * starts nothing within its 12 s wait, or after the fifth screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.mood.SecurePrefs;
import stubs.backend.MoodBackendServer;

/**
 * The app's start (not part of the test run): the backend stand-in on 127.0.0.1, the manifest's
 * Application and launcher activity, then each screen it hands over to, printed and saved as
 * target/screens/N-Name.png. It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server encrypts its replies with the key the app itself returns, so the app can read
        // them; any other key would leave every reply unreadable to it.
        MoodBackendServer server = new MoodBackendServer(SecurePrefs.getEncryptedValue(app), MoodBackendServer.defaultData()).start();
        System.setProperty("moodchain.api.base", server.base());
        System.setProperty("moodchain.log.base", server.base());
        System.out.println("Application: " + app.getClass().getName() + ", backend: " + server.base());
        // The launcher entry from the manifest; if there is none, the intent is null and the loop
        // below never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null && n <= 5; n++) {
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its window has been laid out before it is drawn; asSubclass throws if the named
            // class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so that the wait below only ends on an intent started by this screen.
            intent = null;
            // 12 s of the app's clock in 100 ms steps, with time for the backend's replies between them
            for (int i = 0; i < 120 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The looper's clock moves only through idleFor, so this real sleep is what gives
                // the server's threads time to answer between steps.
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // The screen is saved once its wait ends, whether or not it started the next one; n
            // caps the chain at five screens.
            show(activity, n);
        }
        server.stop();
    }

    /**
     * Prints the screen's texts, then draws the laid-out decor view into a bitmap of its own size
     * and writes it out; for example, n = 2 gives target/screens/2-<simple class name>.png.
     * createBitmap rejects a width or height of 0, so the view must have been laid out first.
     */
    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens, relative to the working directory, on the first save.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    /**
     * Walks the tree depth first, parent before children, and appends each visible non-empty
     * TextView on its own "  | " line. Buttons and EditTexts are TextViews, so their labels are
     * included. isShown is false when the view or any ancestor is not visible, so a hidden group's
     * whole subtree is skipped.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
