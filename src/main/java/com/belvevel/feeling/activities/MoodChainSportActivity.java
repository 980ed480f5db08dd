/*
 * Shows a speed report screen for a chosen VPN server and places ads around it. initializeView
 * binds the views and fills the ping, upload and download fields with random figures.
 * initializeData reads the server bean from the intent and registers for VPN traffic counts, which
 * updateByteCount writes into the result fields. onResume shows or requests a native ad,
 * showNativeAd places it and registers this activity for click callbacks, and onAdClick reports
 * one click. onBackPressed returns to MoodChainActivity and shows an interstitial when one is
 * ready, and onDestroy undoes the registrations.
 */
package com.belvevel.feeling.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList.AdvertisementListBean;
import com.belvevel.feeling.mooddata.ListNode.ListNodeBean;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.MoodPrefs;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;

import app.adcallbacks.AdCallback;
import adlistener.AdClickListener;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import app.vpn.ui.BaseActivity;
import base.SportNativeAdCallback;
import skeleton.SkeletonScreen;
import app.net.MoodRequestData;

import vpn.reliable.moodchain.R;

public class MoodChainSportActivity extends BaseActivity implements View.OnClickListener, VpnStatus.ByteCountListener, AdClickListener, AdCallback {
    public static final int DEFAULT_STATE = 0;
    public ImageView backButton, reportAnimImage;
    public TextView pingText, uploadText, downText;
    public TextView pingOkText, uploadOkText, downOkText;
    public APNGDrawable apngDrawable;
    public RelativeLayout reportButton;
    public FrameLayout adContainer;
    /**
     * Skeleton placeholder handle returned by showSkeleton in onResume; showNativeAd hides it
     * again whether or not an ad arrived.
     */
    public SkeletonScreen nativeAdRequest;
    public ListNodeBean listNodeBean;
    /**
     * Set only by showNativeAd when an ad is placed; onAdClick reads it and ignores clicks while
     * it is null.
     */
    public AdvertisementListBean advertisementBean;
    /**
     * adShown stops onResume from requesting a second native ad once one is displayed; adClicked
     * makes onAdClick report at most one click per activity instance.
     */
    public boolean adShown = false, adClicked = false;

    @Override
    public final void initializeData() {
        // Paired with removeByteCountListener in onDestroy, so updateByteCount only runs while
        // this screen exists.
        VpnStatus.addByteCountListener(this);
        listNodeBean = (ListNodeBean) getIntent().getSerializableExtra("sp_mood_go_to_act_bean");
        if (listNodeBean != null) {
            String spValue = listNodeBean.getSpeedValue();
            // Writes into pingOkText, so initializeView must already have bound it; a speed value
            // of 42 shows as "42ms", and an empty or null value shows "N/A".
            pingOkText.setText(TextUtils.isEmpty(spValue) ? "N/A" : String.format("%sms", listNodeBean.getSpeedValue()));
        }
    }

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_speed_sport_activity;
    }

    @Override
    public final void initializeView() {
        TextView headerTitle = findViewById(R.id.web_title);
        backButton = findViewById(R.id.mood_left);

        pingOkText = findViewById(R.id.speed_ping_ok_text);
        uploadOkText = findViewById(R.id.speed_upload_ok_text);
        downOkText = findViewById(R.id.speed_down_ok_text);

        ImageView reportAnim = findViewById(R.id.speed_anim_img);
        reportAnimImage = findViewById(R.id.report_bt_gop_anim);

        pingText = findViewById(R.id.speed_ping_text);
        uploadText = findViewById(R.id.speed_upload_text);
        downText = findViewById(R.id.speed_down_text);

        reportButton = findViewById(R.id.report_bt_gop);

        adContainer = findViewById(R.id.mood_frag);

        reportButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Math.random() is in [0, 1), so ping is 90 to 139 ms, upload 0 to 29 kb/s and download 0
        // to 49 kb/s.
        pingText.setText(String.format("%sms", String.valueOf(90 + (int) (Math.random() * 50))));
        uploadText.setText(String.format("%skb/s", String.valueOf((int) (Math.random() * 30))));
        downText.setText(String.format("%skb/s", String.valueOf((int) (Math.random() * 50))));

        AssetStreamLoader animatedDrawable = new AssetStreamLoader(this, "apngDrawableBtn.png");
        apngDrawable = new APNGDrawable(animatedDrawable);
        reportAnimImage.setImageDrawable(apngDrawable);
        // Auto-play is turned off and playback is started explicitly here; onDestroy stops it.
        apngDrawable.setAutoPlay(false);
        apngDrawable.start();
    }

    public final void showNativeAd(AdvertisementListBean bean, String posId) {
        // Runs first so the placeholder goes away in both branches, including when no ad arrived.
        GuangGaoRequestUtils.getInstance(this).hideSkeleton(nativeAdRequest);
        if (bean == null) {
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        } else {
            advertisementBean = bean;
            // Registers this activity with the shared requester, presumably as the receiver of
            // native ad clicks handled in onAdClick; onDestroy releases it through
            // releaseAdHolder.
            com.belvevel.feeling.requestad.AdRequester.getInstance(this).adHolder = this;
            NativeAdView adContent = (NativeAdView) View.inflate(this, R.layout.mood_chain_ad_view, null);
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(adContent);
            }
            adShown = true;
            // Hands the inflated view and bean to the reporter under slot key "56", the same key
            // used by shouldRequestAd in onResume and recordAdClick in onAdClick.
            com.belvevel.feeling.requestad.AdReporter.getInstance(this).showNativeAd(adContent, bean,
                    "56", posId);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mood_left) {
            onBackPressed();
        } else if (id == R.id.report_bt_gop) {
            Intent speedIntent = new Intent(MoodChainSportActivity.this, MoodChainSpeedActivity.class);
            // Forwards the same server bean under the same extra key that initializeData reads,
            // then finishes so this screen is not left in the back stack.
            speedIntent.putExtra("sp_mood_go_to_act_bean", listNodeBean);
            startActivity(speedIntent);
            finish();
        }
    }

    /**
     * Back事件处理
     */
    @Override
    public final void onBackPressed() {
        // MoodChainActivity is started before any interstitial work, and finish at the end runs
        // whether or not an ad is shown.
        startActivity(new Intent(this, MoodChainActivity.class));
        AdvertisementListBean advertisementBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        HashMap<String, AdvertisementListBean> bagHashMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        // An empty ad map skips all interstitial work; the slot key is "3" when the stored VPN
        // status is "CONNECTED", otherwise "1".
        if (bagHashMap.size() != 0) {
            String posId = "1";
            if (MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED")) {
                posId = "3";
            }
            if (advertisementBean == null) {
                // With no cached interstitial, a request is made with this activity as callback;
                // onAdSuccess then loads mInterstitialAd from the cached bean.
                com.belvevel.feeling.requestad.AdRequester.getInstance(this).requestInterstitialAd(bagHashMap.get(posId), this);
            } else {
                mInterstitialAd = advertisementBean.getInterstitialAd();
                com.belvevel.feeling.requestad.AdReporter.getInstance(this).showInterstitial(advertisementBean, "50", posId);
            }
            // mInterstitialAd is the base-class field and may still hold an ad loaded earlier by
            // onAdSuccess; the preference flag set before showing makes onResume skip the native
            // ad request.
            if (GuangGaoRequestUtils.getInstance(this).shouldRequestAd("50") && mInterstitialAd != null) {
                MoodPrefs.getInstance(this).putBoolean("sp_mood_guang_gao_open_start", true);
                mInterstitialAd.show(this);
            }
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the interstitial reference so it is not shown after the activity is gone, and
        // stops hearing the engine and the shared requester's ad clicks.
        mInterstitialAd = null;
        VpnStatus.removeByteCountListener(this);
        com.belvevel.feeling.requestad.AdRequester.getInstance(this).releaseAdHolder(this);
        if (apngDrawable != null) {
            apngDrawable.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This status comes from a preference key with "DEFAULT" as fallback, so any value other
        // than "CONNECTED" selects slot "5".
        String status = MoodPrefs.getInstance(this).getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
        if (GuangGaoRequestUtils.getInstance(this).shouldRequestAd("56")) {
            // Skips the request while the interstitial flag set in onBackPressed is true, or when
            // a native ad is already shown.
            if (!MoodPrefs.getInstance(this).getBoolean("sp_mood_guang_gao_open_start") && !adShown) {
                MoodColorBagDataConfig instance = MoodColorBagDataConfig.INSTANCE;
                HashMap<String, AdvertisementListBean> bagHashMap = instance.getAdvertisementMap();
                if (bagHashMap.size() != 0) {
                    nativeAdRequest = GuangGaoRequestUtils.getInstance(this).showSkeleton(adContainer, R.layout.mood_chain_ad_view_st);
                    String posId = "5";
                    if (status.equals("CONNECTED")) {
                        posId = "6";
                    }
                    // A native bean already cached in the shared config is shown at once;
                    // otherwise a request is made and SportNativeAdCallback receives this activity
                    // and the slot key.
                    AdvertisementListBean advertisementBean = instance.getConnNativeBean();
                    if (advertisementBean == null) {
                        com.belvevel.feeling.requestad.AdRequester.getInstance(this).requestNativeAd(bagHashMap.get(posId), new SportNativeAdCallback(this, posId));
                    } else {
                        showNativeAd(advertisementBean, posId);
                    }
                }
            }
        } else {
            // When slot "56" should not request an ad, the container is emptied and collapsed so
            // no stale ad or placeholder stays visible.
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void updateByteCount(final long down, final long up, long written, long read) {
        // The listener may be called from any thread, so the text views are only touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Converts total received and sent byte counts into readable strings using this
                // activity's resources.
                String downString = String.format("%1$s", OpenVPNService.humanReadableByteCount(down, false, getResources()));
                String upString = String.format("%1$s", OpenVPNService.humanReadableByteCount(up, false, getResources()));
                downOkText.setText(downString);
                uploadOkText.setText(upString);
            }
        });
    }

    @Override
    public final void onAdClick() {
        if (advertisementBean == null || adClicked) {
            return;
        }
        // The banner-slot check and the type title of the slot "56" config entry are used only for
        // the log line.
        boolean isConn = GuangGaoRequestUtils.getInstance(this).isBannerSlot(advertisementBean.getAdslie());
        AdvertisementListBean advertisementListBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("56");
        Log.i("MoodChainSportActivity", "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (isConn ? "已连接原生" : "未连接原生") + ":"
                + (advertisementListBean == null ? "" : advertisementListBean.getAdvertiseTypeTitle()));
        adClicked = true;
        // Reports the click event with both the shown bean and the slot config entry, then counts
        // the click against slot "56".
        MoodRequestData.getInstance(this).reportAffairEvent("keep_poster_trip", advertisementBean, advertisementListBean, "native ad click");
        GuangGaoRequestUtils.getInstance(this).recordAdClick("56");
    }

    @Override
    public final void onAdNativeLoading(String posId) {

    }

    @Override
    public final void onAdSuccess(boolean isConnect) {
        // Called after the interstitial request made in onBackPressed; the slot key follows
        // isConnect the same way, "3" when connected and "1" otherwise.
        AdvertisementListBean advertisementListBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        String posId = "1";
        if (isConnect) {
            posId = "3";
        }
        if (advertisementListBean != null) {
            // Leaves mInterstitialAd unchanged when no bean is cached.
            mInterstitialAd = advertisementListBean.getInterstitialAd();
            com.belvevel.feeling.requestad.AdReporter.getInstance(this).showInterstitial(advertisementListBean, "50", posId);
        }
    }

    @Override
    public final void onAdFail(String posId) {

    }
}
