/*
 * Shows the location details of an IP address on an embedded map page, with a native ad in
 * adContainer and an interstitial on leaving. initializeData asks MoodRequestData for the IP
 * config of the address in the intent extra, and its success callback calls updateMapInfo, which
 * reads the stored bean from MoodWriteBagDataConfig to fill the text views and load the map.
 * onResume either places a native ad already cached in MoodColorBagDataConfig through showNativeAd
 * or requests one through AdRequester. onBackPressed uses a cached interstitial or requests one,
 * whose result arrives in onAdSuccess. The nativeAdShown and adClicked flags are never reset, so
 * each happens at most once per activity instance.
 */
package com.belvevel.feeling.activities;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.IpConfig;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.AppUtils;
import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import app.vpn.ui.BaseActivity;
import app.vpn.ui.MapAdCallback;

import app.adcallbacks.AdCallback;
import adlistener.AdClickListener;
import callback.MoodCallback;

import skeleton.SkeletonScreen;

import java.util.HashMap;

import vpn.reliable.moodchain.R;

/**
 * Implements AdCallback for interstitial results and AdClickListener for native ad clicks;
 * showNativeAd registers this instance with AdRequester, and onDestroy releases it.
 */
public class MoodChainMapActivity extends BaseActivity implements View.OnClickListener , AdCallback,
        AdClickListener {

    public TextView latText;
    public TextView lngText;
    public TextView nationText;
    public TextView stateCodeText;
    public TextView ipText;
    public TextView cityText;
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView countryIcon;
    public FrameLayout adContainer;
    public WebView mapWebView;
    public SkeletonScreen adHolder;
    /**
     * Last bean passed to showNativeAd; onAdClick reports nothing while this is null.
     */
    public AdvertisementList.AdvertisementListBean nativeAdBean;
    /**
     * Only ever compared with the ad map's size, so it serves as the empty-map check rather than
     * as an index.
     */
    public  static final  int defaultIndex = 0;
    /**
     * Set once a native ad is placed and never cleared, so onResume stops loading native ads for
     * the rest of this activity's life.
     */
    public boolean nativeAdShown = false;
    /**
     * Makes onAdClick report only the first click on the native ad.
     */
    public boolean adClicked = false;
    @Override
    public final int loadLayoutId() {
        return R.layout.mood_map_activity;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void initializeView() {
        TextView titleText = (TextView) findViewById(R.id.web_title);
        leftButton = (ImageView) findViewById(R.id.mood_left);
        adContainer = (FrameLayout) findViewById(R.id.mood_frag);
        rightButton = (ImageView) findViewById(R.id.mood_map_right);


        lngText =  (TextView) findViewById(R.id.mood_map_lng);
        latText =  (TextView) findViewById(R.id.mood_map_lat);
        cityText =   (TextView)  findViewById(R.id.mood_map_city);
        stateCodeText  =   (TextView)  findViewById(R.id.mood_map_cour);
        countryIcon  =   (ImageView)  findViewById(R.id.mood_country_icon);
        nationText =   (TextView)  findViewById(R.id.mood_country_name);
        ipText =   (TextView)  findViewById(R.id.menu_mood_ip);

        mapWebView = (WebView) findViewById(R.id.mood_web);

        WebChromeClient webChromeClient = new WebChromeClient();

        mapWebView.setWebChromeClient(webChromeClient);
        // A plain WebViewClient keeps page navigation inside this WebView instead of opening a
        // browser, and JavaScript is enabled so the map page's scripts run.
        mapWebView.setWebViewClient(new WebViewClient());
        mapWebView.getSettings().setJavaScriptEnabled(true);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    @Override
    public final void initializeData() {

        boolean status = MoodPrefs.getInstance(MoodChainMapActivity.this).getVpnConnectionStatus().equals("CONNECTED");
        // getStringExtra returns null when the starting intent did not set this extra.
        String  ip = getIntent().getStringExtra("sp_mood_map_ip_value");
        // The data string passed to onSuccess is ignored; updateMapInfo reads the config bean from
        // MoodWriteBagDataConfig instead.
        MoodRequestData.getInstance(MoodChainMapActivity.this).requestIpConfig(new MoodCallback() {
            @Override
            public void onSuccess(String data) {
                updateMapInfo();
            }
        },ip);


    }

    /**
     * Hides the loading skeleton first in every case. A null bean empties and hides the container
     * and leaves nativeAdShown false, so a later onResume can try again. Otherwise the bean is
     * kept for click reporting, a fresh NativeAdView replaces whatever the container held, and the
     * view, bean, fixed key "17" and the caller's slot key go to AdReporter.showNativeAd.
     */
    public final void showNativeAd(AdvertisementList.AdvertisementListBean bean, String position) {
        GuangGaoRequestUtils.getInstance(this).hideSkeleton(adHolder);
        if (bean == null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            return;
        } else {
            nativeAdBean = bean;
        }

        AdRequester.getInstance(this).adHolder = this;

        NativeAdView adView = (NativeAdView) View.inflate(this, R.layout.mood_chain_ad_view, null);

        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        nativeAdShown = true;
        AdReporter.getInstance(this).showNativeAd(adView, bean, "17",position);
    }
    @Override
    public final void onBackPressed() {
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        // Nothing ad-related happens while the ad map is empty; back then just leaves.
        if (advertisementMap.size() != defaultIndex){
            boolean status = MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED");
            // The slot key follows the VPN status: CONNECTED uses "3", any other status uses "1",
            // so a disconnected user requests advertisementMap.get("1").
            String interSlot =  status ? "3" : "1";
            // Without a cached interstitial, a request is started with this activity as callback,
            // and its result is handled in onAdSuccess.
            if (interAdBean == null) {
                AdRequester.getInstance(this).requestInterstitialAd(advertisementMap.get(interSlot), this);
            } else {
                mInterstitialAd = interAdBean.getInterstitialAd();
                AdReporter.getInstance(this).showInterstitial(interAdBean, "2", interSlot);
            }
            // Shows only when shouldRequestAd("2") allows it and mInterstitialAd is set, which may
            // still hold an ad kept by an earlier onAdSuccess. The preference flag is written
            // first, and onResume then skips native ads.
            if (GuangGaoRequestUtils.getInstance(this).shouldRequestAd("2") && mInterstitialAd != null) {
                MoodPrefs.getInstance(this).putBoolean("sp_mood_guang_gao_open_start", true);
                mInterstitialAd.show(this);
            }

        }
        // Runs in every case, after any show call.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // mood_left goes through the full back handling, including the interstitial;
        // mood_map_right redraws from the stored config without a new request.
        switch (v.getId()) {
            case R.id.mood_left:
                onBackPressed();
                break;
            case R.id.mood_map_right:
                updateMapInfo();
                break;

        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 获取当前VPN状态
        String currentVpnState = MoodPrefs.getInstance(MoodChainMapActivity.this).getString(
                "sp_mood_value_vpn_conn_status_key",
                "DEFAULT"
        );

        if (GuangGaoRequestUtils.getInstance(this).shouldRequestAd("17")) {
            boolean googleAdStart = MoodPrefs.getInstance(MoodChainMapActivity.this).getBoolean("sp_mood_guang_gao_open_start");
            // Native ads are skipped while the preference flag written before an interstitial is
            // shown is true, and once one has been placed here.
            if (!googleAdStart && !nativeAdShown) {

                HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
                // An empty ad map returns before any skeleton is shown, leaving the container as
                // it was.
                if (advertisementMap.size() == defaultIndex) {
                    return;
                }

                {
                    // The skeleton placeholder is kept in adHolder so that showNativeAd or the
                    // fallback branch can hide it.
                    adHolder = GuangGaoRequestUtils.getInstance(this).showSkeleton(this.adContainer, R.layout.mood_chain_ad_view_st);
                    String slotKey;
                    // 判断VPN是否连接成功
                    boolean isVpnConnected = currentVpnState.equals("CONNECTED");

                    // 根据VPN状态决定使用哪个广告位
                    if (isVpnConnected) {
                        slotKey = "6";
                    } else {
                        slotKey = "5";
                    }

                    // A cached bean is used in either VPN state; a request is made only when none
                    // is cached and the state is CONNECTED. When nothing is cached and the state
                    // is not CONNECTED, the ad area is hidden. A missing preference reads as
                    // "DEFAULT", which counts as not connected.
                    AdvertisementList.AdvertisementListBean bean = MoodColorBagDataConfig.INSTANCE.getConnNativeBean();
                    if (bean == null && isVpnConnected){
                        // MapAdCallback gets this activity and the slot key, e.g. "6" when
                        // connected.
                        AdRequester.getInstance(this).requestNativeAd(advertisementMap.get(slotKey), new MapAdCallback(this, slotKey));
                    }else if (bean != null  ) {
                        showNativeAd(bean, slotKey);
                    } else {
                        GuangGaoRequestUtils.getInstance(this).hideSkeleton(adHolder);
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                    return;

                }
            }
        } else {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }
    public final void updateMapInfo() {
        IpConfig.IpConfigBean ipConfigBean = MoodWriteBagDataConfig.INSTANCE.getIpConfigBean();
        if (ipConfigBean != null){
            mapWebView.loadUrl("https://www.google.com/maps/@"
                    + ipConfigBean.getLatitude() + ","
                    + ipConfigBean.getLeftSides()
                    + ",11z");
            lngText.setText(ipConfigBean.getLeftSides());
            latText.setText(ipConfigBean.getLatitude());
            cityText.setText(ipConfigBean.getConCity());
            stateCodeText.setText(ipConfigBean.getStateCode());
            countryIcon.setImageResource(AppUtils.getMipmapId(MoodChainMapActivity.this, ipConfigBean.getStateCode()));
            nationText.setText(ipConfigBean.getNation());
            ipText.setText(ipConfigBean.getAddressIp());

        }

    }

    /**
     * Failed interstitial loads are ignored, and mInterstitialAd keeps its previous value.
     */
    @Override
    public final void onAdFail(String s) {

    }

    @Override
    public final void onAdSuccess(boolean connected) {
        // Caches the loaded interstitial and reports it, but does not show it; the next back press
        // calls show. connected picks the slot key as the VPN status does in onBackPressed.
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        String interSlot =  connected ? "3" : "1";
        if (interAdBean != null) {
            mInterstitialAd = interAdBean.getInterstitialAd();
            AdReporter.getInstance(this).showInterstitial(interAdBean, "2", interSlot);
        }
    }

    @Override
    public final void onAdNativeLoading(String s) {

    }

    @Override
    public final void onAdClick() {
        if (nativeAdBean != null && !adClicked) {
            // isBanner only selects the log text. The click is reported with the native bean and
            // the map entry under key "17", which may be null, and is then passed to
            // recordAdClick("17").
            boolean isBanner = GuangGaoRequestUtils.getInstance(this).isBannerSlot(nativeAdBean.getAdslie());
            AdvertisementList.AdvertisementListBean mapBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("17");
            Log.i("MoodChainMapActivity", "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (isBanner ? "已连接原生" : "未连接原生") + ":" + (mapBean == null ? "" : mapBean.getAdvertiseTypeTitle()));
            adClicked = true;

            //上报原生点击
            MoodRequestData.getInstance(this).reportAffairEvent("keep_poster_trip", nativeAdBean, mapBean, "native ad click");
            GuangGaoRequestUtils.getInstance(this).recordAdClick("17");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the interstitial reference and the requester's click listener so a destroyed
        // activity no longer holds them.
        mInterstitialAd = null;
        AdRequester.getInstance(this).releaseAdHolder(this);
    }
}
