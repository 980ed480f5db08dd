/*
 * Shows a splash screen that reveals shape images one by one over a ten-second animation, then
 * opens the main screen or the privacy screen. Meanwhile it reports a first-run install event,
 * records the install referrer, fetches the product config, advertisement list and node list, and
 * starts timers that refresh the config and list. The ad preload in loadAdDate waits for both the
 * product config and the advertisement list: each success callback sets its own flag, and the
 * callback that finds the other flag already set calls loadAdDate. Interstitials loaded through
 * the AdCallback methods are kept in mInterstitialAd, which is shown when the animation ends.
 */
package com.belvevel.feeling.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.AppUtils;
import app.mood.MoodPrefs;

import app.net.MoodRequestData;


import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.adcallbacks.AdCallback;
import callback.MoodCallback;

import app.vpn.ui.BaseActivity;

import vpn.reliable.moodchain.R;

/**
 * Implements MoodCallback so that onSuccess receives the advertisement list result, and AdCallback
 * so that interstitial load results from AdRequester come back here.
 */
public class MoodChainSplashActivity extends BaseActivity implements MoodCallback, AdCallback {

    private static final String TAG = "MoodChainSplashActivity";

    /**
     * isInstall picks the main screen over the privacy screen and allows interstitials; isConn is
     * true only when the stored VPN status is exactly "CONNECTED", and it picks which ad slot keys
     * are used.
     */
    private boolean isInstall, isConn;
    private ImageView over_mood_shape2, over_mood_shape3, over_mood_shape4, over_mood_shape5, over_mood_shape6, over_mood_shape7, over_mood_shape8, over_mood_shape9, over_mood_shape10, over_mood_shape11, over_mood_shape12, over_mood_shape13;
    private LinearLayoutCompat progress_ll;
    /**
     * Both start false and are set only by their request's success callback; loadAdDate needs both
     * to be true.
     */
    private boolean product_config = false, advertisement_list = false;
    /**
     * Passed to shouldRequestAd when the animation ends; it stays "0" unless onAdSuccess runs on
     * an installed app while connected, which sets it to "1".
     */
    private String showType = "0";

    @Override
    public int loadLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initializeView() {
        MoodRequestData moodWriteRequestData = MoodRequestData.getInstance(this);
        // The install log is reported only once per installation
        if (!MoodPrefs.getInstance(MoodRequestData.appContext).getBoolean("sp_mood_install_log_key")) {
            // The flag is written before the upload is sent, so the event is not sent again on a
            // later launch, whatever the upload's result.
            MoodPrefs.getInstance(MoodRequestData.appContext).putBoolean("sp_mood_install_log_key", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("affairName", "install_user");
            params.put("utilityNum", "60524554");
            params.put("macId", AppUtils.getDeviceId(MoodRequestData.appContext));
            params.put("andUid", Settings.Secure.getString(MoodRequestData.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("iosId", "");
            params.put("region", AppUtils.getCountryCode(MoodRequestData.appContext));
            params.put("googleAdsense", AppUtils.token);
            params.put("iosFa", "idfa");
            params.put("deliver", AppUtils.getLanguageCode(MoodRequestData.appContext));
            params.put("modelBrand", Build.BRAND);
            params.put("phoneModel", Build.MODEL);
            params.put("systematicVer", Build.VERSION.RELEASE);
            params.put("versions", "1.1.2");
            long timestamp = MoodWriteBagDataConfig.INSTANCE.getMoodTimestamp();
            params.put("rigTiming", String.valueOf(timestamp));
            moodWriteRequestData.uploadRecorderLog(params);
        }
        isInstall = MoodPrefs.getInstance(this).getBoolean("sp_mood_install_key");
        // equals is called on the stored status, so it must be non-null here.
        isConn = MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED");
        progress_ll = (LinearLayoutCompat) findViewById(R.id.progress_ll);
        over_mood_shape2 = (ImageView) findViewById(R.id.over_mood_shape2);
        over_mood_shape3 = (ImageView) findViewById(R.id.over_mood_shape3);
        over_mood_shape4 = (ImageView) findViewById(R.id.over_mood_shape4);
        over_mood_shape5 = (ImageView) findViewById(R.id.over_mood_shape5);
        over_mood_shape6 = (ImageView) findViewById(R.id.over_mood_shape6);
        over_mood_shape7 = (ImageView) findViewById(R.id.over_mood_shape7);
        over_mood_shape8 = (ImageView) findViewById(R.id.over_mood_shape8);
        over_mood_shape9 = (ImageView) findViewById(R.id.over_mood_shape9);
        over_mood_shape10 = (ImageView) findViewById(R.id.over_mood_shape10);
        over_mood_shape11 = (ImageView) findViewById(R.id.over_mood_shape11);
        over_mood_shape12 = (ImageView) findViewById(R.id.over_mood_shape12);
        over_mood_shape13 = (ImageView) findViewById(R.id.over_mood_shape13);
        progress_ll = (LinearLayoutCompat) findViewById(R.id.progress_ll);
        // Counts 0 to 100 over 10 s, about 100 ms per step, so step 5 comes at about 0.5 s and
        // step 90 at about 9 s. Every step up to a frame's value is handled, so dropped frames
        // skip no shape.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(10 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Last step already processed; it starts at 0 and keeps its value across frames, so
            // each step runs exactly once.
            int handled;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // The increment runs before the switch, so the first step checked is 1. Steps with
                // no case do nothing. If one frame jumps from 8 to 12, the loop runs 9, 10, 11 and
                // 12, and step 10 shows shape3.
                while (handled < animatedValue) switch (++handled) {
                    case 5:
                        over_mood_shape2.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        over_mood_shape3.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        over_mood_shape4.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                        over_mood_shape5.setVisibility(View.VISIBLE);
                        break;
                    case 40:
                        over_mood_shape6.setVisibility(View.VISIBLE);
                        break;
                    case 50:
                        over_mood_shape7.setVisibility(View.VISIBLE);
                        break;
                    case 60:
                        over_mood_shape8.setVisibility(View.VISIBLE);
                        break;
                    case 70:
                        over_mood_shape9.setVisibility(View.VISIBLE);
                        break;
                    case 80:
                        over_mood_shape10.setVisibility(View.VISIBLE);
                        break;
                    case 90:
                        over_mood_shape11.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last two shapes have no step value and appear only once all 100 steps are
                // done.
                over_mood_shape12.setVisibility(View.VISIBLE);
                over_mood_shape13.setVisibility(View.VISIBLE);
                if (isInstall) {
                    startActivity(new Intent(MoodChainSplashActivity.this, MoodChainActivity.class));
                    // An interstitial is shown only if loadAdDate or onAdSuccess has set
                    // mInterstitialAd and shouldRequestAd agrees for the current showType. The
                    // start flag is stored before show is called.
                    boolean openGuangGao = GuangGaoRequestUtils.getInstance(MoodChainSplashActivity.this).shouldRequestAd(showType);
                    if (mInterstitialAd != null && openGuangGao) {
                        MoodPrefs.getInstance(MoodChainSplashActivity.this).putBoolean("sp_mood_guang_gao_open_start", true);
                        mInterstitialAd.show(MoodChainSplashActivity.this);
                    }
                } else {
                    startActivity(new Intent(MoodChainSplashActivity.this, MoodChainPrivacyActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        });
        animator.start();
    }

    @Override
    public void initializeData() {
        // Runs first so the advertisement list request comes only after the referrer lookup has
        // had a chance to store the origin.
        loadOriginal();
        MoodRequestData.getInstance(this).requestProductConfig(new MoodCallback() {
            @Override
            public void onSuccess(String result) {
                product_config = true;
                if (advertisement_list) {
                    loadAdDate();
                }
            }
        });
        // Both timers first fire after their full period, not at once.
        timerProductConfig();
        timerAdvertisement();
        MoodRequestData.getInstance(this).requestNodeList(new MoodCallback() {
            @Override
            public void onSuccess(String result) {
                // Uses the saved current node, falling back to findUsBean; if both give null, no
                // service info is requested.
                ListNode.ListNodeBean currentNodeBean = MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean();
                if (currentNodeBean == null) {
                    currentNodeBean = AppUtils.findUsBean();
                }
                if (currentNodeBean != null) {
                    MoodRequestData.getInstance(MoodChainSplashActivity.this).requestServiceInfo(null, currentNodeBean.getEvidenceId());
                }
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        // Mirrors the product config callback: only the callback that finds the other flag already
        // true triggers loadAdDate.
        advertisement_list = true;
        if (product_config) {
            loadAdDate();
        }
    }

    /**
     * With no stored origin, it connects to the install referrer service and requests the
     * advertisement list once setup finishes. With a stored origin, it requests the list at once.
     */
    private void loadOriginal() {
        if (TextUtils.isEmpty(MoodWriteBagDataConfig.INSTANCE.getOriginal())) {
            InstallReferrerClient referrerHelper = InstallReferrerClient.newBuilder(this).build();
            referrerHelper.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // A response code of 0 is the referrer library's OK result; on any other code
                    // the origin stays empty, but the list is still requested.
                    if (responseCode == 0) {
                        try {
                            String referrerURL = referrerHelper.getInstallReferrer().getInstallReferrer();
                            MoodWriteBagDataConfig.INSTANCE.setOriginal(referrerURL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MoodRequestData.getInstance(MoodChainSplashActivity.this).requestAdvertisementList(MoodChainSplashActivity.this);
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        } else {
            MoodRequestData.getInstance(this).requestAdvertisementList(MoodChainSplashActivity.this);
        }
    }

    private void loadAdDate() {
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        // An empty map means the list has no ad slots yet, so nothing is requested.
        if (advertisementMap.size() == 0) return;
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(MoodChainSplashActivity.this).getInterAdBean();
        if (interAdBean == null) {
            // With no cached interstitial, one is requested for slot "0" when disconnected or "3"
            // when connected, and the result comes back through onAdSuccess or onAdFail. A cached
            // one is reused only when isInstall is true, and its showing is reported with "1" when
            // disconnected or "3" when connected.
            AdRequester.getInstance(MoodChainSplashActivity.this).requestInterstitialAd(advertisementMap.get(!isConn ? "0" : "3"), this);
        } else if (isInstall) {
            mInterstitialAd = interAdBean.getInterstitialAd();
            AdReporter.getInstance(MoodChainSplashActivity.this).showInterstitial(interAdBean, "1", !isConn ? "1" : "3");
        }
        // A native ad is requested only when none is cached, from slot "5" when disconnected or
        // "6" when connected, with no callback.
        if (GuangGaoRequestUtils.getInstance(MoodChainSplashActivity.this).getNativeAdBean() == null) {
            AdRequester.getInstance(MoodChainSplashActivity.this).requestNativeAd(advertisementMap.get(isConn ? "6" : "5"), null);
        }
    }

    private void timerProductConfig() {
        // Refreshes the product config every 30 minutes
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The null callback leaves the product_config flag and loadAdDate alone; this runs
                // on the Timer's own thread.
                MoodRequestData.getInstance(MoodChainSplashActivity.this).requestProductConfig(null);
            }
        };
        // 1000 * 60 * 30 = 1,800,000 ms for both the first delay and the period.
        timer.schedule(timerTask, 1000 * 60 * 30, 1000 * 60 * 30);
    }

    private void timerAdvertisement() {
        // Refreshes the advertisement list every hour
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MoodRequestData.getInstance(MoodChainSplashActivity.this).requestAdvertisementList(null);
            }
        };
        // 1000 * 60 * 60 = 3,600,000 ms, so the first refresh comes one hour after launch.
        timer.schedule(timerTask, 1000 * 60 * 60, 1000 * 60 * 60);
    }

    @Override
    public void onAdSuccess(boolean connected) {
        AdvertisementList.AdvertisementListBean bean = GuangGaoRequestUtils.getInstance(MoodChainSplashActivity.this).getInterAdBean();
        if (isInstall) {
            // showType is derived from isConn as read at start: "1" when connected, "0" otherwise,
            // and it feeds shouldRequestAd at animation end.
            showType = isConn ? "1" : "0";
            if (bean != null) {
                mInterstitialAd = bean.getInterstitialAd();
            }
            // The report is sent even when bean is null, while mInterstitialAd is replaced only by
            // a non-null bean's ad.
            AdReporter.getInstance(MoodChainSplashActivity.this).showInterstitial(bean, showType, isConn ? "3" : "1");
        }
    }

    @Override
    public void onAdNativeLoading(String type) {

    }

    @Override
    public void onAdFail(String type) {
    }
}
