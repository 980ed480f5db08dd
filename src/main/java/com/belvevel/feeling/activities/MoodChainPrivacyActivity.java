/*
 * Privacy screen shown before the main screen. Closing only finishes it, while accepting stores
 * the install flag, opens MoodChainActivity, may show an interstitial, and finishes. An
 * interstitial is taken from cache or requested in initializeData using the ad map entry "0", and
 * onAdSuccess picks up a fetched one. The back key is ignored.
 */
package com.belvevel.feeling.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 隐私政策 弹窗 的页面
 */
public class MoodChainPrivacyActivity extends BaseActivity implements View.OnClickListener, AdCallback {
    @Override
    public void onAdSuccess(boolean connected) {
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();

        if (interAdBean != null) {
            mInterstitialAd = interAdBean.getInterstitialAd();
        }
        AdReporter.getInstance(this).showInterstitial(interAdBean,"0", "1");
    }

    @Override
    public void onAdFail(String error) {

    }

    @Override
    public void onAdNativeLoading(String meg) {

    }

    @Override
    public int loadLayoutId() {
        return R.layout.privacy_activity;
    }

    @Override
    public void initializeView() {
        ImageView closeBtn = findViewById(R.id.close);
        TextView licenseButton = findViewById(R.id.privacy_btn);
        closeBtn.setOnClickListener(this);
        licenseButton.setOnClickListener(this);
    }

    @Override
    public void initializeData() {
        HashMap<String, AdvertisementList.AdvertisementListBean> adBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();

        // With no ad map, there is no ad work here.
        if (adBean.size() == 0){
            return;
        } else {
            AdvertisementList.AdvertisementListBean interBeanData = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
            // The request uses map entry "0", while the reports pass position "1".
            String putPosition = "0";
            if (interBeanData == null){
                AdRequester.getInstance(this).requestInterstitialAd(adBean.get(putPosition), this);
            } else {
                mInterstitialAd = interBeanData.getInterstitialAd();
                AdReporter.getInstance(this).showInterstitial(interBeanData,"0", "1");
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.privacy_btn:
                // If no ad has been picked up yet, the cache is checked once more before deciding
                // whether to show one.
                if(mInterstitialAd == null){
                    AdvertisementList.AdvertisementListBean interBeanData = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
                    if (interBeanData != null){
                        mInterstitialAd = interBeanData.getInterstitialAd();
                        AdReporter.getInstance(MoodChainPrivacyActivity.this).showInterstitial(interBeanData,"0", "1");
                    }
                }
                // Set true only on this button; the close button leaves it unchanged.
                MoodPrefs.getInstance(this).putBoolean("sp_mood_install_key", true);
                Intent intent = new Intent(MoodChainPrivacyActivity.this, MoodChainActivity.class);
                startActivity(intent);

                // The ad shows only when shouldRequestAd("0") allows it and an ad is held, and the
                // open-start flag is set true first.
                boolean showAd = GuangGaoRequestUtils.getInstance(this).shouldRequestAd("0");
                if (mInterstitialAd != null && showAd){
                    MoodPrefs.getInstance(this).putBoolean("sp_mood_guang_gao_open_start", true);
                    mInterstitialAd.show(MoodChainPrivacyActivity.this);
                }
                finish();
                break;
        }
    }

}
