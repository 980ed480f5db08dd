/*
 * Offers a browser launcher that opens a typed address or one of nine fixed site URLs in
 * MoodChainWebActivity, with a native ad under the shortcuts and an interstitial on leaving.
 * onResume decides each time the screen comes forward whether to show the native ad. It empties
 * and hides the container when the key 34 check fails. Otherwise, unless the open-start flag is
 * set or an ad is already shown, it puts up a skeleton. It then shows the cached connected-native
 * bean or requests one with a SearchAdCallback. While a native ad is shown this activity is
 * AdRequester's adHolder, released in onDestroy. Back navigation follows the report screen's
 * interstitial flow under key 2.
 */
package com.belvevel.feeling.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList.AdvertisementListBean;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.MoodPrefs;

import app.net.MoodRequestData;

import skeleton.SkeletonScreen;

import java.util.HashMap;

import app.vpn.ui.BaseActivity;
import app.vpn.ui.SearchAdCallback;

import adlistener.AdClickListener;
import app.adcallbacks.AdCallback;

import vpn.reliable.moodchain.R;

public class MoodChainSearchActivity extends BaseActivity implements View.OnClickListener, AdClickListener, AdCallback {

    public ImageView backButton;
    public TextView searchAddressButton;
    public EditText addressEdit;
    public ImageView netflixIcon;
    public ImageView tiktokIcon;
    public ImageView googleIcon;
    public ImageView twitterIcon;
    public ImageView youtubeIcon;
    public ImageView amazonIcon;
    public ImageView facebookIcon;
    public ImageView instagramIcon;
    public ImageView pinterestIcon;
    public FrameLayout adContainer;

    /**
     * Skeleton placeholder put up before the native ad loads; showNativeAd hides it first.
     */
    public SkeletonScreen adHolder;
    /**
     * Bean of the native ad on screen; onAdClick reports against it.
     */
    public AdvertisementListBean nativeAdBean;
    public boolean nativeAdShown = false; // 标记是否已展示原生广告
    public boolean nativeAdClicked = false; // 标记是否已点击原生广告
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_search_activity;
    }

    @Override
    public final void initializeView() {
        TextView titleView = findViewById(R.id.web_title);
        backButton = findViewById(R.id.mood_left);
        ImageView searchIcon = findViewById(R.id.search_icon);
        searchAddressButton = findViewById(R.id.browser_search_address_btn);
        addressEdit = findViewById(R.id.browser_search_address);
        netflixIcon = findViewById(R.id.browser_netflix);
        tiktokIcon = findViewById(R.id.browser_tiktok);
        googleIcon = findViewById(R.id.browser_google);
        twitterIcon = findViewById(R.id.browser_twitter);
        youtubeIcon = findViewById(R.id.browser_youtube);
        amazonIcon = findViewById(R.id.browser_amazon);
        facebookIcon = findViewById(R.id.browser_facebook);
        instagramIcon = findViewById(R.id.browser_instagram);
        pinterestIcon = findViewById(R.id.browser_pinterest);
        // Container that holds the native ad or its skeleton.
        adContainer = findViewById(R.id.mood_frag);


        // Each button and site icon shares this activity as listener, and onClick dispatches on
        // the view id.
        backButton.setOnClickListener(this);
        searchAddressButton.setOnClickListener(this);
        netflixIcon.setOnClickListener(this);
        tiktokIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        amazonIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        pinterestIcon.setOnClickListener(this);
    }

    @Override
    public final void initializeData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            case R.id.mood_left:
                onBackPressed();
                break;
            case R.id.browser_search_address_btn:
                // The typed text is trimmed, and only a non-blank entry opens the browser; blank
                // input does nothing.
                Editable text = addressEdit.getText();
                if (text != null
                        && !TextUtils.isEmpty(text.toString().trim())
                ) {
                    intent = new Intent(this, MoodChainWebActivity.class);
                    // The trimmed text goes as the URL unchanged, with no scheme added: "
                    // example.com " is sent as "example.com".
                    intent.putExtra("sp_web_url_key", text.toString().trim());
                    intent.putExtra("sp_web_title_key", "Browser");
                    startActivity(intent);

                    // Clearing the field and its focus after launch leaves an empty box when the
                    // user comes back.
                    addressEdit.setText("");
                    addressEdit.clearFocus();
                }


                break;
            // Each site icon opens its fixed URL under the same Browser title.
            case R.id.browser_netflix:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.netflix.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_tiktok:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.tiktok.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_google:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.google.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_twitter:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://twitter.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_youtube:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.youtube.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_amazon:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.amazon.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_facebook:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.facebook.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_instagram:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.instagram.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;
            case R.id.browser_pinterest:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "https://www.pinterest.com/");
                intent.putExtra("sp_web_title_key", "Browser");
                startActivity(intent);
                break;


        }

    }

    @Override
    public final void onResume() {
        super.onResume();


        MoodPrefs prefs = MoodPrefs.getInstance(this);
        // Raw status from prefs, DEFAULT when unset; only CONNECTED changes the native key below.
        String vpnStatus = prefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");

        GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
        boolean shouldShowAd =  adUtils.shouldRequestAd("34");
        // When the key 34 check fails, any earlier ad is removed and the container collapsed so no
        // empty space is left.
        if (!shouldShowAd){
            if (adContainer != null)
            {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
            return;
        }

        MoodPrefs startPrefs = MoodPrefs.getInstance(this);
        // The flag is set when a back press shows an interstitial; while it holds, or once a
        // native ad is up, no new one is loaded.
        boolean isStart = startPrefs.getBoolean("sp_mood_guang_gao_open_start");
        if(!isStart && !nativeAdShown){
            MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
            HashMap<String, AdvertisementListBean> advertisementMap = config.getAdvertisementMap();
            // Without advertisement config nothing is loaded, and the container keeps whatever it
            // had.
            if (advertisementMap.size() == 0) {
                return;
            }
            GuangGaoRequestUtils instance = GuangGaoRequestUtils.getInstance(this);
            // The skeleton fills the container while the ad loads; showNativeAd hides it on every
            // path.
            adHolder = instance.showSkeleton(adContainer, R.layout.mood_chain_ad_view_st);
            // Map key 6 when connected, 5 otherwise; the same string is passed on for reporting.
            String vpnToString = "5";
            if (vpnStatus.equals("CONNECTED"))
                vpnToString = "6";
            AdvertisementListBean connNativeBean = config.getConnNativeBean();
            // With no cached bean, the request runs asynchronously with a SearchAdCallback holding
            // this activity and the key.
            if (connNativeBean == null){
                AdRequester adRequester = AdRequester.getInstance(this);
                adRequester.requestNativeAd(advertisementMap.get(vpnToString), new SearchAdCallback(this, vpnToString));
            } else {
                showNativeAd(connNativeBean, vpnToString);
            }

        }
    }

    /**
     * Restores the placeholder and shows the given native ad, or hides the container when there is none.
     */
    public final void showNativeAd(AdvertisementListBean bean, String vpnToString) {
        // The skeleton is hidden before the null check, so a null bean leaves no placeholder
        // behind.
        GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
        adUtils.hideSkeleton(adHolder);
        if (bean == null){
            if (adContainer != null)
            {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
            return;
        }
        // Stores the bean for onAdClick and makes this activity AdRequester's adHolder until
        // onDestroy releases it.
        nativeAdBean = bean;
        AdRequester adRequester = AdRequester.getInstance(this);
        adRequester.adHolder = this;
        // Inflated without a parent; it is attached only if the container exists, though the
        // reporter below still gets the view.
        NativeAdView adView = (NativeAdView) View.inflate(this, R.layout.mood_chain_ad_view, null);
        if (adContainer != null)
        {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
        // Marking the ad shown stops later onResume calls from loading another one.
        nativeAdShown = true;
        AdReporter reporter = AdReporter.getInstance(this);
        reporter.showNativeAd(adView,bean,"34", vpnToString);
    }

    @Override
    public final void onAdClick() {
        // Handles only the first click per activity instance; nativeAdClicked is never reset in
        // this class.
        if (nativeAdBean != null && !nativeAdClicked)
        {
            GuangGaoRequestUtils instance = GuangGaoRequestUtils.getInstance(this);
            String adslie = nativeAdBean.getAdslie();
            boolean bannerSlot = instance.isBannerSlot(adslie);
            MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
            AdvertisementListBean focus_adbean = config.getAdvertisementMap().get("34");
            // The log tells connected from unconnected native by the bean's slot and adds the
            // title of the key 34 config, or nothing when it is absent.
            Log.i("MoodChainSearchActivity", "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (bannerSlot ? "已连接原生"  : "未连接原生") + ":" + ((focus_adbean == null) ? "" : focus_adbean.getAdvertiseTypeTitle()));
            nativeAdClicked = true;

            MoodRequestData requestData = MoodRequestData.getInstance(this);
            // Reports the click with both the shown bean and the key 34 config, then records the
            // click under key 34.
            requestData.reportAffairEvent("keep_poster_trip", nativeAdBean,focus_adbean, "native ad click");


            GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
            adUtils.recordAdClick("34");
        }

    }
    @Override
    public final void onBackPressed() {
        GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
        // The cached interstitial is read before the map check, unlike the report screen, but used
        // the same way.
        AdvertisementListBean interBean = adUtils.getInterAdBean();
        MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
        HashMap<String, AdvertisementListBean> advertisementMap = config.getAdvertisementMap();
        if (advertisementMap.size() != 0) {
            MoodPrefs prefs = MoodPrefs.getInstance(this);
            boolean isConnected = prefs.getVpnConnectionStatus().equals("CONNECTED");

            // Key 3 when connected, 1 otherwise; here it picks the map entry for the request as
            // well as the report argument.
            String vpnToString = "1";
            if (isConnected) {
                vpnToString = "3";
            }
            // With no cached bean, one is requested and onAdSuccess stores it later; the show
            // below uses whatever mInterstitialAd already held.
            if (interBean == null) {
                AdRequester adRequester = AdRequester.getInstance(this);
                adRequester.requestInterstitialAd(advertisementMap.get(vpnToString), this);
            } else {
                mInterstitialAd = interBean.getInterstitialAd();
                AdReporter reporter = AdReporter.getInstance(this);
                reporter.showInterstitial(interBean, "2", vpnToString);
            }

            GuangGaoRequestUtils showUtils = GuangGaoRequestUtils.getInstance(this);
            boolean shouldShowAd =  showUtils.shouldRequestAd("2");
            // Unlike the report screen, showing here needs no connected VPN, only the key 2 check
            // and a held ad.
            if (shouldShowAd && mInterstitialAd != null) {
                MoodPrefs openPrefs = MoodPrefs.getInstance(this);
                openPrefs.putBoolean("sp_mood_guang_gao_open_start", true);
                mInterstitialAd.show(this);
            }
        }
        // Closes the screen after the ad logic in every case.
        super.onBackPressed();
    }


    @Override
    public final void onAdSuccess(boolean connected) {
        GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
        AdvertisementListBean data = adUtils.getInterAdBean();
        String vpnToString = "1";
        if (connected)
            vpnToString = "3";

        if (data != null) {
            mInterstitialAd = data.getInterstitialAd();
            AdReporter reporter = AdReporter.getInstance(this);
            reporter.showInterstitial(data, "2", vpnToString);
        }
    }


    @Override
    public final void onAdFail(String vpnToString) {

    }

    @Override
    public final void onAdNativeLoading(String vpnToString) {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the held interstitial and the requester's click listener once the screen is destroyed.
        mInterstitialAd = null;
        AdRequester.getInstance(this).releaseAdHolder(this);
    }
}
