/*
 * Splash screen that reveals a row of shapes while a counter runs from 0 to 100 over 3.5 seconds,
 * then may show an interstitial and closes. initializeData reads the VPN status into connected and
 * picks ad position "3" when connected or "1" otherwise. It then takes a cached interstitial or
 * requests one with this activity as the callback. When the counter ends, the ad in
 * mInterstitialAd is shown if shouldRequestAd("1") allows it, the open-start flag is cleared, and
 * the activity finishes.
 */
package com.belvevel.feeling.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.mood.MoodPrefs;
import app.vpn.ui.BaseActivity;

import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import java.util.HashMap;

import app.adcallbacks.AdCallback;

import vpn.reliable.moodchain.R;

public class MoodChainOverActivity extends BaseActivity implements AdCallback {
    public ImageView shape2View, shape3View, shape4View, shape5View, shape6View, shape7View, shape8View, shape9View, shape10View, shape11View, shape12View, shape13View;
    /**
     * True only when the stored VPN status was exactly CONNECTED at initializeData. It chooses the
     * ad position.
     */
    public boolean connected;

    @Override
    public int loadLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initializeView() {
        LinearLayoutCompat progressLayout = findViewById(R.id.progress_ll);
        shape2View = findViewById(R.id.over_mood_shape2);
        shape3View = findViewById(R.id.over_mood_shape3);
        shape4View = findViewById(R.id.over_mood_shape4);
        shape5View = findViewById(R.id.over_mood_shape5);
        shape6View = findViewById(R.id.over_mood_shape6);
        shape7View = findViewById(R.id.over_mood_shape7);
        shape8View = findViewById(R.id.over_mood_shape8);
        shape9View = findViewById(R.id.over_mood_shape9);
        shape10View = findViewById(R.id.over_mood_shape10);
        shape11View = findViewById(R.id.over_mood_shape11);
        shape12View = findViewById(R.id.over_mood_shape12);
        shape13View = findViewById(R.id.over_mood_shape13);
        progressLayout = findViewById(R.id.progress_ll);
        // Steps 0 to 100 over 3500 ms, about 35 ms per step. Every step up to a frame's value is
        // handled, so a shape still appears when dropped frames skip its value.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(3500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The last step already processed. It starts at 0 and only grows, so each threshold
            // fires once.
            int handled;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                // Example: frames giving 3 and then 12 run steps 4 through 12, so 5 and 10 both
                // fire and shape2 and shape3 appear together. Steps without a case do nothing, and
                // no shape is tied to step 100.
                while (handled < progress) switch (++handled) {
                    case 5:
                        shape2View.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        shape3View.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        shape4View.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                        shape5View.setVisibility(View.VISIBLE);
                        break;
                    case 40:
                        shape6View.setVisibility(View.VISIBLE);
                        break;
                    case 50:
                        shape7View.setVisibility(View.VISIBLE);
                        break;
                    case 60:
                        shape8View.setVisibility(View.VISIBLE);
                        break;
                    case 70:
                        shape9View.setVisibility(View.VISIBLE);
                        break;
                    case 80:
                        shape10View.setVisibility(View.VISIBLE);
                        break;
                    case 90:
                        shape11View.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 进度条动画结束后显示 shape12View 和 shape13View
                shape12View.setVisibility(View.VISIBLE);
                shape13View.setVisibility(View.VISIBLE);
                // The ad shows only if initializeData or onAdSuccess set mInterstitialAd before
                // the counter ended and shouldRequestAd("1") allows it.
                boolean showAd = GuangGaoRequestUtils.getInstance(MoodChainOverActivity.this).shouldRequestAd("1");
                if (mInterstitialAd != null && showAd){
                    mInterstitialAd.show(MoodChainOverActivity.this);
                }
                // This screen resets the flag to false after the show call, while the node and
                // privacy screens set it to true before showing.
                MoodPrefs.getInstance(MoodChainOverActivity.this).putBoolean("sp_mood_guang_gao_open_start", false);
                finish();
            }
        });
        progressAnimator.start();
    }

    @Override
    public void initializeData() {
        connected = MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED");
        HashMap<String, AdvertisementList.AdvertisementListBean> adBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        String putPosition;
        // With no ad map, nothing is requested or reported here.
        if (adBean.size() == 0){
            return;
        } else {
            if (connected){
                putPosition = "3";
            } else {
                putPosition = "1";
            }

            AdvertisementList.AdvertisementListBean interBeanData = GuangGaoRequestUtils.getInstance(this).getInterAdBean();

            if (interBeanData == null){
                // With no cached ad, the one mapped to putPosition is requested, and success
                // arrives in onAdSuccess.
                AdRequester.getInstance(this).requestInterstitialAd(adBean.get(putPosition), this);
            } else {
                mInterstitialAd = interBeanData.getInterstitialAd();
                AdReporter.getInstance(this).showInterstitial(interBeanData,"1", putPosition);
            }
        }
    }

    @Override
    public void onAdSuccess(boolean isConnected) {
        AdvertisementList.AdvertisementListBean interBeanData = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        String putPosition = "1";
        if (isConnected){
            putPosition = "3";
        }
        if (interBeanData != null) {
            mInterstitialAd = interBeanData.getInterstitialAd();
        }
        AdReporter.getInstance(MoodChainOverActivity.this).showInterstitial(interBeanData,"1", putPosition);
    }

    @Override
    public void onAdFail(String error) {

    }

    @Override
    public void onAdNativeLoading(String meg) {

    }
}
