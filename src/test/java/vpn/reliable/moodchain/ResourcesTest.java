/*
 * Checks the resources the app's screens depend on, without running those screens. Each listed
 * layout is inflated, and every listed id must be present and of the expected view class. Every
 * country name or code in the server's data file must map to a flag mipmap, six APNG assets must
 * decode to two differing frames, and the manifest and MoodService's notification must lead to the
 * expected activities. Layout expectations are compact "id:letter" text decoded through the letter
 * map K. The plain Application in @Config means the app's own Application class does not run.
 */
package vpn.reliable.moodchain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.mood.AppUtils;
import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.activities.MoodChainSplashActivity;
import com.belvevel.feeling.config.MoodService;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import io.supercharge.shimmerlayout.ShimmerLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Every layout holds each id the code looks up, of the class the code casts it to; the manifest, flags and APNG assets the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    /**
     * Letter to expected class, tested with isInstance, so a subclass also passes. 'X' accepts any
     * view but still needs the id to be present, since isInstance(null) is false. 'H' is not here;
     * it is handled on its own in the test.
     */
    static final Map<Character, Class<?>> K = new HashMap<>();
    static {
        K.put('I', ImageView.class); K.put('T', TextView.class); K.put('F', FrameLayout.class); K.put('L', LinearLayout.class);
        K.put('R', RelativeLayout.class); K.put('C', Chronometer.class); K.put('W', WebView.class); K.put('E', EditText.class);
        K.put('V', RecyclerView.class); K.put('K', LinearLayoutCompat.class); K.put('M', MediaView.class); K.put('X', View.class);
        K.put('N', NativeAdView.class); K.put('S', ShimmerLayout.class);
    }
    /**
     * Each shared fragment ends with a space, so concatenations split cleanly: HEAD +
     * "mood_us_version:T" gives three tokens. STATS already contains GOP. LAYOUTS pairs a layout
     * name with such tokens, and the tokens are split on single spaces, so any double space or
     * trailing empty token would break the parsing.
     */
    static final String HEAD = "web_title:T mood_left:I ", GOP = "report_bt_gop:R report_bt_gop_anim:I ",
            REPORT = "mood_report_country_icon:I mood_report_country_name:T mood_report_country_status:T mood_frag:F ",
            STATS = "mood_chr:C mood_report_download:T mood_report_up:T mood_report_download_test:T " + GOP;
    /** layout = "id:class ..."; "@" is the root, "@:H" a root of fixed height. */
    static final String[][] LAYOUTS = {
        {"mood_chain_activity", "mood_meun:I mood_frag:F mood_chr:C mood_country_icon:I mood_country_name:T mood_country_ll:L mood_icon_status:T menu_map:I mood_go:I mood_icon:I mood_zhiyin:I mood_icon_ll:R menu_wb:I menu_speed_main:I upload:T download:T menu_wb_point:I menu_speed_main_point:I"},
        {"splash_activity", "progress_ll:K over_mood_shape2:I over_mood_shape3:I over_mood_shape4:I over_mood_shape5:I over_mood_shape6:I over_mood_shape7:I over_mood_shape8:I over_mood_shape9:I over_mood_shape10:I over_mood_shape11:I over_mood_shape12:I over_mood_shape13:I"},
        {"mood_map_activity", HEAD + "mood_frag:F mood_map_right:I mood_map_lng:T mood_map_lat:T mood_map_city:T mood_map_cour:T mood_country_icon:I mood_country_name:T menu_mood_ip:T mood_web:W"},
        {"mood_menu_activity", "mood_left:I menu_mood_total:T mood_menu_rec:L mood_menu_ter:L mood_menu_pri:L mood_menu_us:L mood_menu_speed:L mood_menu_help:L"},
        {"mood_node_activity", HEAD + "mood_map_right:I mood_node_country_icon:I mood_node_country_name:T mood_node_speed:T mood_country_ll:L mood_current_route:L mood_nood:V test_speed:I test_speed_rl:R"},
        {"mood_node_item", "mood_node_item_icon:I mood_node_item_name:T mood_node_item_speed:T"},
        {"mood_report_activity", "report_title:T mood_left:I report_frag:F"},
        {"mood_search_activity", HEAD + "search_icon:I browser_search_address:E browser_search_address_btn:T browser_netflix:I browser_tiktok:I browser_google:I browser_twitter:I browser_youtube:I browser_amazon:I browser_facebook:I browser_instagram:I browser_pinterest:I mood_frag:F"},
        {"mood_speed_activity", HEAD + GOP + "speed_anim_img:I mood_frag:F speed_test:T"},
        {"mood_speed_sport_activity", HEAD + GOP + "speed_ping_ok_text:T speed_upload_ok_text:T speed_down_ok_text:T speed_anim_img:I speed_ping_text:T speed_upload_text:T speed_down_text:T mood_frag:F"},
        {"mood_us_activity", HEAD + "mood_us_version:T"},
        {"mood_web_activity", HEAD + "mood_web:W"},
        {"privacy_activity", "close:I privacy_btn:T"},
        {"mood_dis_fragment", REPORT + STATS},
        {"mood_success_fragment", REPORT + STATS},
        {"mood_fail_fragment", REPORT + "report_test_cancel:T report_test_yes:T"},
        {"mood_dialog_test", "dialog_test_title:T dialog_test_cancel:X dialog_test_yes:X"},
        {"mood_dialog_exit", "dialog_test_cancel:X"},
        {"mood_dialog_speed", "dialog_test_cancel:X speed_close:X"},
        {"mood_chain_ad_view", "@:N mood_ad_headline:T mood_ad_icon:I mood_ad_body:T mood_ad_media_view:M mood_ad_btn:T"},
        {"mood_chain_ad_view_st", "@:H"},
        {"mood_chain_ad_view_st_home", "@:H"},
        {"layout_shimmer", "@:S"},
    };

    /**
     * Layouts are inflated through this context, so theme attributes they use resolve against a
     * Material light theme.
     */
    final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light_NoActionBar);

    /**
     * getIdentifier gives 0 for a missing resource, which fails with a message such as
     * "id/mood_go".
     */
    int id(String name, String type) {
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        assertNotEquals(type + "/" + name, 0, id);
        return id;
    }

    @Test
    public void everyLayoutHoldsTheIdsTheCodeCastsAndEveryAdContainerHasAParent() {
        for (String[] l : LAYOUTS) {
            // Inflating against a throwaway FrameLayout parent without attaching gives the root
            // FrameLayout layout params read from its XML. The '@:H' check needs these; with no
            // parent, getLayoutParams would be null.
            View root = LayoutInflater.from(ctx).inflate(id(l[0], "layout"), new FrameLayout(ctx), false);
            for (String e : l[1].split(" ")) {
                String[] p = e.split(":");
                // The first character of the class part, so "@:H" yields 'H' and "mood_go:I"
                // yields 'I'.
                char k = p[1].charAt(0);
                // findViewById also searches the root itself, not only its children.
                View v = p[0].equals("@") ? root : root.findViewById(id(p[0], "id"));
                // Only a fixed size passes: MATCH_PARENT is -1 and WRAP_CONTENT is -2, so a height
                // of, for example, 50dp passes and both of those fail.
                if (k == 'H') assertTrue(l[0], root.getLayoutParams().height > 0);
                else assertTrue(l[0] + "/" + p[0] + " is " + v, K.get(k).isInstance(v));
            }
            // Every layout that holds mood_frag, including the three report fragments through
            // REPORT, must nest it inside a ViewGroup rather than use it as the root; layouts
            // without it are skipped.
            View ad = root.findViewById(R.id.mood_frag);
            if (ad != null) assertTrue(l[0], ad != root && ad.getParent() instanceof ViewGroup);
        }
        // The string resource takes one format argument, which must come out after "Version ".
        assertEquals("Version 1.1.2", ctx.getString(R.string.mood_menu_us_version, "1.1.2"));
    }

    @Test
    public void everyCountryTheBackendServesHasAFlag() throws Exception {
        // With the "\A" delimiter, next() returns the whole stream as a single token, so the file
        // is read in one piece.
        String data = new Scanner(getClass().getResourceAsStream("/stubs/backend/backend-data.json"), "UTF-8").useDelimiter("\\A").next();
        // Finds every string value of a sweetlyName or stateCode key at any depth of the JSON;
        // group 2 is the value.
        Matcher m = Pattern.compile("\"(sweetlyName|stateCode)\"\\s*:\\s*\"([^\"]+)\"").matcher(data);
        int n = 0;
        // A 0 from getMipmapId means no flag, which fails for that name; n counts the values
        // checked.
        for (; m.find(); n++) assertNotEquals(m.group(2), 0, AppUtils.getMipmapId(ctx, m.group(2)));
        // Fails if the pattern matched nothing, which would otherwise pass with no flag checked.
        assertTrue(n > 0);
        // An upper-case code must find the lower-case mipmap "us", so the lookup is not an exact
        // name match.
        assertEquals(R.mipmap.us, AppUtils.getMipmapId(ctx, "US"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void apngAssetsDecodeToTwoDistinctFrames() throws Exception {
        for (String f : new String[] {"connecting.png", "dis.png", "sort_anim.png", "speed.png", "apngDrawableBtn.png", "mood_speed_anim.png"}) {
            // A separate decoder reads the asset for each frame. The check uses the centre pixel
            // of frame 0's size, for example (100, 50) for a 200x100 frame. Both frames must be
            // non-zero there and differ from each other. Native graphics mode gives the bitmaps
            // real pixel data to compare.
            Bitmap a = new APNGDecoder(new AssetStreamLoader(ctx, f), null).getFrameBitmap(0);
            Bitmap b = new APNGDecoder(new AssetStreamLoader(ctx, f), null).getFrameBitmap(1);
            int x = a.getWidth() / 2, y = a.getHeight() / 2;
            assertTrue(f, a.getPixel(x, y) != 0 && b.getPixel(x, y) != 0 && a.getPixel(x, y) != b.getPixel(x, y));
        }
    }

    @Test
    public void manifestLaunchesTheSplashAndTheNotificationOpensTheMainScreen() throws Exception {
        // The launcher entry declared in the manifest.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MoodChainSplashActivity.class.getName(), launch.getComponent().getClassName());
        ComponentName main = new ComponentName(ctx, MoodChainActivity.class);
        // With singleTask, opening the main screen from the notification reuses an existing task's
        // instance rather than stacking a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ctx.getPackageManager().getActivityInfo(main, 0).launchMode);
        // Starting the service must post a notification; the first one recorded is the one
        // checked.
        Robolectric.buildService(MoodService.class).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The shadow keeps the Intent wrapped by the PendingIntent, so its target component can be
        // compared directly.
        assertEquals(main, shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }
}
