/*
 * Runs a timed speed-test screen: a tap on the report button starts a task that ticks every 100 ms
 * and a one-shot animation. If a target node was passed in, it also starts a background speed
 * task, and two seconds later it opens the result screen with the same node and may show an
 * interstitial ad. Ads go through shared singletons: onResume fills the frame container with a
 * placeholder and then a native ad, and showNativeAd swaps the loaded view in. Interstitials come
 * either from a cached bean or from a request whose success arrives in onAdSuccess. onStop halts
 * the timer and animations, and onDestroy cancels a pending result-screen start.
 */
package com.belvevel.feeling.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.MoodPrefs;

import app.net.MoodRequestData;

import app.vpn.ui.BaseActivity;
import app.vpn.ui.PingUpdateTask;
import app.vpn.ui.SpeedAdCallback;
import app.vpn.ui.SpeedRefreshTask;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import app.adcallbacks.AdCallback;
import adlistener.AdClickListener;

import skeleton.SkeletonScreen;

import java.util.HashMap;
import java.util.Timer;

import vpn.reliable.moodchain.R;

public class MoodChainSpeedActivity extends BaseActivity implements View.OnClickListener, AdClickListener, AdCallback {
    /**
     * Shown by onResume as the starting latency text, giving "0ms".
     */
    public static final int DEFAULT_VALUE = 0; // 默认值
    public RelativeLayout reportButton;
    public ImageView reportButtonAnimImage;
    public APNGDrawable buttonAnimDrawable;
    public ImageView moodLeftImage;
    public ImageView speedAnimImage;
    public ListNode.ListNodeBean goToActBean;
    public APNGDrawable speedAnimDrawable;
    public PingUpdateTask animTask;
    public Timer timer;
    public FrameLayout moodFragmentContainer;
    public TextView speedTextView;
    public AdvertisementList.AdvertisementListBean advertisementBean;
    /**
     * Set once a native ad view has been placed, so onResume does not request another when the
     * screen is shown again.
     */
    public boolean adShown = false;
    /**
     * A click is reported only while this is false, and reporting sets it, so repeated clicks on
     * one ad are logged once.
     */
    public boolean adClicked = false;
    /**
     * Placeholder returned by showSkeleton in onResume; showNativeAd hides it before placing or
     * clearing the ad.
     */
    public SkeletonScreen nativeAdHolder;
    /** The pending start of the result screen, from a report tap until it runs. */
    public Runnable openSportTask;

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_speed_activity;
    }

    @Override
    public final void initializeView() {
        TextView titleTextView = (TextView) findViewById(R.id.web_title);
        // Initialize UI components
        moodLeftImage = findViewById(R.id.mood_left);
        speedAnimImage = findViewById(R.id.speed_anim_img);
        reportButtonAnimImage = findViewById(R.id.report_bt_gop_anim);
        reportButton = findViewById(R.id.report_bt_gop);
        moodFragmentContainer = findViewById(R.id.mood_frag);
        speedTextView = findViewById(R.id.speed_test);
        // Set click listeners
        reportButton.setOnClickListener(this);
        moodLeftImage.setOnClickListener(this);
        AssetStreamLoader apngDrawableBtn = new AssetStreamLoader(this, "apngDrawableBtn.png");
        buttonAnimDrawable = new APNGDrawable(apngDrawableBtn);
        reportButtonAnimImage.setImageDrawable(buttonAnimDrawable);
        buttonAnimDrawable.setLoopLimit(0);
        buttonAnimDrawable.start();
    }

    @Override
    public final void initializeData() {
        // May be null when the extra is absent; onClick then skips the speed task but still opens
        // the result screen, passing the null value on.
        goToActBean = (ListNode.ListNodeBean) getIntent().getSerializableExtra("sp_mood_go_to_act_bean");
    }

    /**
     * 显示广告方法
     *
     * @param adsBean   广告的实体类
     * @param ads_name  广告的标识
     */
    public final void showNativeAd(AdvertisementList.AdvertisementListBean adsBean, String ads_name) {
        SkeletonScreen oldAdHolder = nativeAdHolder;
        // The placeholder is hidden on both branches, so it does not stay on screen after an ad
        // arrives or after the decision to show none.
        GuangGaoRequestUtils.getInstance(this).hideSkeleton(oldAdHolder);
        if (adsBean == null) {
            //若不展示广告，要将view移除掉，留白效果
            if (moodFragmentContainer != null) {
                moodFragmentContainer.removeAllViews();
                moodFragmentContainer.setVisibility(View.GONE);
            }
        } else {
            advertisementBean = adsBean;
            // The requester holds this activity as its ad holder until onDestroy calls
            // releaseAdHolder.
            AdRequester.getInstance(this).adHolder = this;
            // Inflated without a parent, so the view appears only once it is added to the
            // container; with a null container it still goes to the reporter but is not displayed.
            NativeAdView adView = (NativeAdView) View.inflate(this, R.layout.mood_chain_ad_view, null);
            if (moodFragmentContainer != null) {
                moodFragmentContainer.setVisibility(View.VISIBLE);
                moodFragmentContainer.removeAllViews();
                moodFragmentContainer.addView(adView);
            }
            adShown = true;
            // "48" is the native slot key that onResume checks with shouldRequestAd and onAdClick
            // records clicks under.
            AdReporter.getInstance(this).showNativeAd(adView, adsBean, "48", ads_name);
        }
    }

    /**
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.mood_left) {
            finish();
        } else if (resId == R.id.report_bt_gop && openSportTask == null) {
            // Taps while a test runs are ignored: one timer, one speed test and one result screen.
            AdvertisementList.AdvertisementListBean adsInterAdvertisementBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
            HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
            // With an empty ad map no interstitial is requested or shown, but the speed test below
            // still runs.
            if (!advertisementMap.isEmpty()) {
                String slotKey;
                // The interstitial slot key depends on the VPN state: "3" when connected, "1"
                // otherwise. onAdSuccess uses the same pair through its connected flag.
                if (MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED")) {
                    slotKey = "3";
                } else {
                    slotKey = "1";
                }
                // Without a cached bean the ad is requested with this activity as callback, and
                // onAdSuccess shows it once it loads.
                if (adsInterAdvertisementBean == null) {
                    AdRequester.getInstance(this).requestInterstitialAd(advertisementMap.get(slotKey), this);
                } else {
                    // Kept in the field so the delayed task can show it after the result screen is
                    // started.
                    mInterstitialAd = adsInterAdvertisementBean.getInterstitialAd();
                    AdReporter.getInstance(this).showInterstitial(adsInterAdvertisementBean, "49", slotKey);
                }
            }
            // 初始化 timer
            timer = new Timer();
            animTask = new PingUpdateTask(this);
            timer.schedule(animTask, 0L, 100L);

            // 设置 apng 动画
            AssetStreamLoader apngDrawableSpeed = new AssetStreamLoader(this, "mood_speed_anim.png");
            speedAnimDrawable = new APNGDrawable(apngDrawableSpeed);
            speedAnimImage.setImageDrawable(speedAnimDrawable);
            // One loop only, so the animation plays once per test and stops.
            speedAnimDrawable.setLoopLimit(1);
            speedAnimDrawable.start();

            // 初始化测速的 runnable
            if (goToActBean != null) {
                SpeedRefreshTask netTask = new SpeedRefreshTask(this);
                new Thread(netTask).start();
            }

            // 启动方法
            speedAnimImage.postDelayed(openSportTask = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that, after returning from the result screen, a new tap can
                    // start another test.
                    openSportTask = null;
                    Intent it = new Intent(MoodChainSpeedActivity.this, MoodChainSportActivity.class);
                    it.putExtra("sp_mood_go_to_act_bean", goToActBean);
                    startActivity(it);
                    // The interstitial is shown only when slot "49" allows it and an ad object was
                    // obtained. The stored flag makes onResume skip native ad loading while it is
                    // set.
                    if (GuangGaoRequestUtils.getInstance(MoodChainSpeedActivity.this).shouldRequestAd("49") && mInterstitialAd != null) {
                        MoodPrefs.getInstance(MoodChainSpeedActivity.this).putBoolean("sp_mood_guang_gao_open_start", true);
                        mInterstitialAd.show(MoodChainSpeedActivity.this); // 显示广告
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resets the icon and latency text each time the screen becomes visible, for example after
        // coming back from the result screen.
        speedAnimImage.setImageResource(R.mipmap.speed_icon_mood);
        speedTextView.setText((DEFAULT_VALUE + "ms"));
        MoodPrefs instance = MoodPrefs.getInstance(this);
        // The status is read from a generic key with "DEFAULT" as fallback, while onClick uses
        // getVpnConnectionStatus; both compare against "CONNECTED".
        String vpnConnectionStatus = instance.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
        if(GuangGaoRequestUtils.getInstance(this).shouldRequestAd("48")){
            if (!adShown) {
                boolean moodGuangGaoOpenStart = MoodPrefs.getInstance(this).getBoolean("sp_mood_guang_gao_open_start");
                if(!moodGuangGaoOpenStart){
                    HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
                    if (!advertisementMap.isEmpty()) {
                        // Kept in the field so showNativeAd can hide this placeholder when the
                        // real ad or its absence is settled.
                        nativeAdHolder = GuangGaoRequestUtils.getInstance(this).showSkeleton(moodFragmentContainer, R.layout.mood_chain_ad_view_st);

                        // Native slot "5" is used when disconnected and "6" when connected; the
                        // same string serves as the map key and as the ad name passed on.
                        String type = "5";

                        if (vpnConnectionStatus.equals("CONNECTED")) {
                            type = "6";
                        }
                        AdvertisementList.AdvertisementListBean connNativeBean = MoodColorBagDataConfig.INSTANCE.getConnNativeBean();
                        // A cached connection native bean is shown at once; otherwise one is
                        // requested and SpeedAdCallback is given the slot type.
                        if (connNativeBean == null) {
                            AdRequester.getInstance(this).requestNativeAd(advertisementMap.get(type), new SpeedAdCallback(this,type));
                        } else {
                            showNativeAd(connNativeBean, type);
                        }

                    }
                }
            }
        }else{
            // When slot "48" is not allowed, the container is emptied and removed from the layout
            // rather than left blank.
            if (moodFragmentContainer != null) {
                moodFragmentContainer.removeAllViews();
                moodFragmentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAdClick() {
        if (advertisementBean != null && !adClicked) {
            String adslie = advertisementBean.getAdslie();
            GuangGaoRequestUtils instance = GuangGaoRequestUtils.getInstance(this);
            // The banner flag only chooses the wording of the log line below.
            boolean banner = instance.isBannerSlot(adslie);
            HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
            // May be null, in which case the log prints an empty title.
            AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get("48");
            Log.i("MoodChainSpeedActivity", "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (banner ? "已连接原生" : "未连接原生") + ":" + (advertisementListBean == null ? "" : advertisementListBean.getAdvertiseTypeTitle()));
            adClicked = true;
            //广告事件上报
            MoodRequestData.getInstance(this).reportAffairEvent("keep_poster_trip", advertisementBean, advertisementListBean, "native ad click");
            GuangGaoRequestUtils.getInstance(this).recordAdClick("48");
        }
    }

    @Override
    public final void onAdSuccess(boolean connected) {
        AdvertisementList.AdvertisementListBean adsInterAdvertisementBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        // Maps the connected flag to the same "3"/"1" slot keys that onClick picks from the VPN
        // state.
        String type = connected ? "3" : "1";
        // If no bean is cached after a successful load, nothing is shown and mInterstitialAd keeps
        // its previous value.
        if (adsInterAdvertisementBean != null) {
            mInterstitialAd = adsInterAdvertisementBean.getInterstitialAd();
            AdReporter.getInstance(this).showInterstitial(adsInterAdvertisementBean, "49", type);
        }
    }

    @Override
    public final void onAdFail(String err) {
        // 插屏广告展示失败，不做任何操作
    }

    @Override
    public final void onAdNativeLoading(String err) {
    }

    @Override
    public final void onStop() {
        super.onStop();
        // 活动暂停时回收资源
        if (buttonAnimDrawable != null) {
            buttonAnimDrawable.stop();
        }
        // Cancelling the timer stops future ticks, and cancelling the task marks it done as well;
        // both are null-checked because they exist only after a report tap.
        if (timer != null) {
            timer.cancel();
        }
        if (animTask != null) {
            animTask.cancel();
        }
        if (speedAnimDrawable != null) {
            speedAnimDrawable.stop();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A screen left before its result opened opens nothing, and the requester's click listener
        // is dropped.
        mInterstitialAd = null;
        // View.removeCallbacks ignores a null runnable, so this also runs cleanly when no test was
        // ever started or the task already ran.
        speedAnimImage.removeCallbacks(openSportTask);
        AdRequester.getInstance(this).releaseAdHolder(this);
    }


}
