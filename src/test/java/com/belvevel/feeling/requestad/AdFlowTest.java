/*
 * Exercises the app's ad flow through AdRequester, GuangGaoRequestUtils and the map screen against
 * the backend held by BackendRule. Native and interstitial ads are requested, shown, counted and
 * clicked, and their events reach the backend. Daily show and click counts live in MoodPrefs as a
 * JSON map keyed by date and slot; count() reads them back, and events() counts recorded backend
 * events by their affairName. setUp loads the ad list and the product config and waits for both,
 * since ad() and the daily limits read them. dailyRulesRefuseAds breaks one rule at a time and
 * restores it before testing the next.
 */
package com.belvevel.feeling.requestad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevel.feeling.activities.MoodChainMapActivity;
import com.belvevel.feeling.mooddata.AdvertisementList.AdvertisementListBean;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ProductConfig;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.adcallbacks.AdCallback;
import app.mood.AppUtils;
import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import interstitial.InterstitialActivity;
import stubs.backend.MoodBackendServer;
import testsupport.BackendRule;
import vpn.reliable.moodchain.R;

/** The ad flow through the app's own requester, reporter and screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    /**
     * Pref keys of the daily show and click count maps, taken from GuangGaoRequestUtils so the
     * test reads the same entries it writes.
     */
    static final String SHOWS = GuangGaoRequestUtils.KEY_SHOW_GUANG_GAO_NUM_SP;
    static final String CLICKS = GuangGaoRequestUtils.KEY_CLICK_GUANG_GAO_NUM_SP;
    @Rule public final BackendRule backend = new BackendRule();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MoodPrefs.getInstance(app);
        MoodRequestData.getInstance(app).requestAdvertisementList(null);
        MoodRequestData.getInstance(app).requestProductConfig(null);
        await(() -> !MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().isEmpty() && MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null);
    }

    /**
     * Fails with timed out when BackendRule.await gives up before done holds.
     */
    static void await(BooleanSupplier done) {
        assertTrue("timed out", BackendRule.await(done));
    }

    static int count(String pref, String slot) {
        // The stored JSON maps the current date, an underscore and the slot to a count. Gson
        // parses an empty string to null, so a missing pref gives 0, as does a slot with no entry
        // for today.
        Map<String, Integer> m = new Gson().fromJson(MoodPrefs.getString(pref, ""), new TypeToken<Map<String, Integer>>() {}.getType());
        Integer n = m == null ? null : m.get(AppUtils.getCurrentDate() + "_" + slot);
        return n == null ? 0 : n;
    }

    int events(String name) {
        int n = 0;
        for (MoodBackendServer.Recorded r : backend.server.requests(MoodBackendServer.RECORDER)) {
            // Parses each recorded body as a JSON object and counts those whose affairName equals
            // name.
            if (name.equals(JsonParser.parseString(r.body).getAsJsonObject().get("affairName").getAsString())) n++;
        }
        return n;
    }

    static AdvertisementListBean ad(String slot) {
        // Looks up the loaded ad config for a slot key such as 3, 5 or 17; the result is null if
        // the slot is absent.
        return MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get(slot);
    }

    @Test
    public void nativeAdIsBoundCountedAndItsClickReportedOnce() {
        // With the stored state CONNECTED, the map screen's native ad is shown and counted under
        // slot 17.
        MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "CONNECTED");
        MoodChainMapActivity map = Robolectric.buildActivity(MoodChainMapActivity.class).setup().get();
        await(() -> map.nativeAdShown);
        NativeAdView view = (NativeAdView) map.adContainer.getChildAt(0);
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertEquals(label, ((TextView) view.findViewById(R.id.mood_ad_headline)).getText().toString());
        // The headline is the app's label and the body has text.
        assertFalse(((TextView) view.findViewById(R.id.mood_ad_body)).getText().toString().isEmpty());
        assertEquals("Open", ((TextView) view.findViewById(R.id.mood_ad_btn)).getText().toString());
        assertNotEquals(Color.WHITE, ((TextView) view.findViewById(R.id.mood_ad_btn)).getCurrentTextColor()); // the card is white
        // One show is counted for today and reported once as pos_unfold.
        assertEquals(1, count(SHOWS, "17"));
        await(() -> events("pos_unfold") == 1);

        // Two different parts of the same ad are clicked; the click is counted under slot 17 and
        // sent as keep_poster_trip only once.
        view.getCallToActionView().performClick();
        view.getHeadlineView().performClick();
        assertEquals(1, count(CLICKS, "17")); // counted and reported in one step, once
        await(() -> events("keep_poster_trip") == 1);
    }

    @Test
    public void interstitialIsShownOnBackCountedPaidAndDismissClearsOpenStart() {
        AdRequester.getInstance(app).requestInterstitialAd(ad("3"), null); // a connected placement
        // The interstitial must be cached before the map screen is built, so that back has an ad
        // to show.
        await(() -> GuangGaoRequestUtils.getInterAdBean() != null);
        MoodChainMapActivity map = Robolectric.buildActivity(MoodChainMapActivity.class).setup().get();

        // Back on the map screen with a cached interstitial sets sp_mood_guang_gao_open_start and
        // starts InterstitialActivity.
        map.onBackPressed();
        assertTrue(MoodPrefs.getBoolean("sp_mood_guang_gao_open_start"));
        Intent shown = shadowOf(map).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
        InterstitialActivity full = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        // Showing the interstitial counts it under slot 2 and sends one paid-value request for ad
        // 3's unit id.
        assertEquals(1, count(SHOWS, "2"));
        paidValue(ad("3").getPosterId());

        // The ad page is the root of the content view: child 1 is clicked as the ad and child 2
        // dismisses it.
        ViewGroup page = (ViewGroup) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        // Two clicks count once and send one click event alongside the show event.
        page.getChildAt(1).performClick();
        page.getChildAt(1).performClick();
        assertEquals(1, count(CLICKS, "2"));
        await(() -> events("keep_poster_trip") == 1 && events("pos_unfold") == 1);

        page.getChildAt(2).performClick();
        assertTrue(full.isFinishing());
        // Dismissing the interstitial finishes its activity and clears
        // sp_mood_guang_gao_open_start.
        assertFalse(MoodPrefs.getBoolean("sp_mood_guang_gao_open_start"));
    }

    /** The one intrinsic-value request that a shown ad's paid event sent, checked against the ad's unit id. */
    Map<String, String> paidValue(String posterId) {
        // Waits for the first paid-value request and then requires that there is exactly one, so a
        // repeated report fails the test.
        await(() -> !backend.server.requests(MoodBackendServer.INTRINSIC_VALUE).isEmpty());
        List<MoodBackendServer.Recorded> paid = backend.server.requests(MoodBackendServer.INTRINSIC_VALUE);
        assertEquals(1, paid.size());
        assertEquals(posterId, paid.get(0).query.get("posterKey"));
        return paid.get(0).query;
    }

    @Test
    public void aShownAdOnAConnectedPlacementReportsItsPaidValueAndLogsThePurchase() {
        MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "CONNECTED");
        MoodChainMapActivity map = Robolectric.buildActivity(MoodChainMapActivity.class).setup().get();
        await(() -> map.nativeAdShown);
        Map<String, String> q = paidValue(map.nativeAdBean.getPosterId());
        // The currency and precision class sent are USD and 1.
        assertEquals("USD 1", q.get("fund") + " " + q.get("exactitudeClass"));
        // advertisingValue is sent in millionths of the currency: for example, 1500 becomes
        // 0.0015.
        BigDecimal usd = new BigDecimal(q.get("advertisingValue")).movePointLeft(6);
        assertTrue(usd.signum() > 0);
        // Exactly one purchase line is logged under AppEventsLogger. Its second space-separated
        // word must equal the same amount, compared numerically so that 0.0015 and 0.00150 match.
        List<ShadowLog.LogItem> purchases = ShadowLog.getLogsForTag("AppEventsLogger");
        assertEquals(1, purchases.size());
        assertEquals(0, usd.compareTo(new BigDecimal(purchases.get(0).msg.split(" ")[1])));
    }

    /** Requests the home native ("5") and returns what the callback heard. */
    List<String> request(AdvertisementListBean bean) {
        List<String> heard = new ArrayList<>();
        AdRequester.getInstance(app).requestNativeAd(bean, new AdCallback() {
            public void onAdSuccess(boolean connected) { heard.add("loaded"); }
            public void onAdFail(String reason) { heard.add("refused"); }
            public void onAdNativeLoading(String reason) { heard.add("pending"); }
        });
        // Idling runs the callbacks the requester posted to the main thread, so the list holds
        // everything delivered up to now.
        ShadowLooper.idleMainLooper();
        return heard;
    }

    static ProductConfig.ProductConfigBean limits(int shows, int clicks) {
        // Builds a product config whose only content is the daily caps on shows and clicks across
        // all slots.
        String json = "{\"detail\":{\"userDailyHighestAdsExpressData\":" + shows + ",\"userDailyHighestAdsTickData\":" + clicks + "}}";
        return new Gson().fromJson(json, ProductConfig.class).getDetail();
    }

    @Test
    public void dailyRulesRefuseAds() {
        AdvertisementListBean home = ad("5");
        // Status 0 disables the slot, so the request is refused.
        home.setStatus(0);
        assertEquals(List.of("refused"), request(home));
        home.setStatus(1);

        // Per-slot show cap of 1 with one show recorded today: refused. Raising the cap to 50 lets
        // the next rule be tested on its own.
        home.setTotalRevealCount(1);
        GuangGaoRequestUtils.recordAdShow("5");
        assertEquals(List.of("refused"), request(home));
        home.setTotalRevealCount(50);

        // Per-slot click cap of 1 with one click recorded today: refused.
        home.setPressAmount(1);
        GuangGaoRequestUtils.recordAdClick("5");
        assertEquals(List.of("refused"), request(home));
        home.setPressAmount(10);

        // With a product-wide show cap of 1, the show already recorded refuses the request; a
        // click cap of 1 refuses it the same way, and so does a missing product config.
        MoodWriteBagDataConfig.INSTANCE.setProductConfigBean(limits(1, 10));
        assertEquals(List.of("refused"), request(home));
        MoodWriteBagDataConfig.INSTANCE.setProductConfigBean(limits(10, 1));
        assertEquals(List.of("refused"), request(home));
        MoodWriteBagDataConfig.INSTANCE.setProductConfigBean(null);
        assertEquals(List.of("refused"), request(home));
        MoodWriteBagDataConfig.INSTANCE.setProductConfigBean(limits(10, 10));

        // This first request is not idled, so its load is still in flight when the next request
        // arrives and that request hears pending. The idle inside request() then lets the first
        // one finish as loaded and store the not-connected native ad, so a third request hears
        // loaded.
        List<String> first = new ArrayList<>();
        AdRequester.getInstance(app).requestNativeAd(home, new AdCallback() {
            public void onAdSuccess(boolean connected) { first.add("loaded"); }
            public void onAdFail(String reason) { first.add("refused"); }
            public void onAdNativeLoading(String reason) { first.add("pending"); }
        });
        assertEquals(List.of("pending"), request(home));
        assertEquals(List.of("loaded"), first);
        assertNotNull(MoodColorBagDataConfig.INSTANCE.getNotConnNativeBean());
        assertEquals(List.of("loaded"), request(home));
    }
}
