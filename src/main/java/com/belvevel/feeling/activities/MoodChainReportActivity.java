/*
 * Shows one of three report fragments, chosen by an integer intent extra, and tries to show an
 * interstitial ad when the user leaves. The node bean and the time, download and upload strings
 * pass from the intent into the fragment's arguments. The back arrow and system back both go
 * through onBackPressed. It either takes the cached interstitial bean or asks AdRequester to load
 * one with this activity as callback. A load that finishes later lands in onAdSuccess, which keeps
 * the ad in interstitialAd for a later back press. The ad shows only when the key 7 check passes,
 * the VPN status reads CONNECTED and an ad is held; super.onBackPressed runs either way.
 */
package com.belvevel.feeling.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvevel.feeling.mooddata.AdvertisementList.AdvertisementListBean;
import com.belvevel.feeling.mooddata.ListNode.ListNodeBean;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.MoodPrefs;

import app.mood.ui.MoodBaseFragment;
import app.mood.ui.MoodDisplayFragment;
import app.mood.ui.MoodFailFragment;
import app.mood.ui.MoodSuccessFragment;

import interstitial.InterstitialAdHolder;

import java.util.HashMap;

import app.vpn.ui.BaseActivity;

import app.adcallbacks.AdCallback;

import vpn.reliable.moodchain.R;

public class MoodChainReportActivity extends BaseActivity implements View.OnClickListener, AdCallback {

    public ImageView backButton;
    public FrameLayout fragmentContainer;
    public TextView titleView;

    /**
     * Chosen in initializeView from the report kind; its arguments bundle is attached before the
     * transaction commits.
     */
    public MoodBaseFragment reportFragment;

    /**
     * Interstitial taken from a loaded bean, either in onBackPressed or in onAdSuccess, and
     * cleared in onDestroy.
     */
    public InterstitialAdHolder interstitialAd;

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_report_activity;
    }

    @Override
    public final void initializeView() {
        titleView = findViewById(R.id.report_title);
        backButton = findViewById(R.id.mood_left);
        fragmentContainer = findViewById(R.id.report_frag);

        backButton.setOnClickListener(this);

        ListNodeBean bean = (ListNodeBean) getIntent().getSerializableExtra("sp_mood_go_to_act_bean");
        // A missing report kind defaults to 0, which selects the failure report below.
        int reportKind = getIntent().getIntExtra("sp_mood_go_to_act_report", 0);
        String time = getIntent().getStringExtra("sp_mood_go_to_act_report_time");
        String download = getIntent().getStringExtra("sp_mood_go_to_act_report_download");
        String upload = getIntent().getStringExtra("sp_mood_go_to_act_report_upload");

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // Kind 1 maps to the display report, 2 to success and 0 to failure, each with its own
        // title string.
        switch (reportKind) {
            case 1: {
                titleView.setText(R.string.mood_node_report_dis_title);
                reportFragment = new MoodDisplayFragment();
                break;
            }
            case 2: {
                titleView.setText(R.string.mood_node_report_success_title);
                reportFragment = new MoodSuccessFragment();
                break;
            }
            case 0: {
                titleView.setText(R.string.mood_node_report_fail_title);
                reportFragment = new MoodFailFragment();
                break;
            }
        }

        // Copies the extras into the fragment's arguments under the same keys, so the fragment
        // reads them without the intent.
        Bundle bundle = new Bundle();
        bundle.putString("sp_mood_go_to_act_report_download", download);
        bundle.putString("sp_mood_go_to_act_report_upload", upload);
        bundle.putString("sp_mood_go_to_act_report_time", time);
        bundle.putSerializable("sp_mood_go_to_act_bean", bean);
        reportFragment.setArguments(bundle);
        // replace removes any fragment already in report_frag before adding this one.
        transaction.replace(R.id.report_frag, reportFragment);
        transaction.commit();
    }

    @Override
    public final void initializeData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back arrow is registered with this listener, so it takes the same ad path as
        // the system back.
        if (id == R.id.mood_left) {
            onBackPressed();
        }
    }

    @Override
    public final void onBackPressed() {
        GuangGaoRequestUtils adUtils = GuangGaoRequestUtils.getInstance(this);
        // Taken before any ad work, this check gates only the final show, not the request or the
        // reporting below.
        boolean shouldShowAd = adUtils.shouldRequestAd("7"); // 状态

        MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
        HashMap<String, AdvertisementListBean> advertisementMap = config.getAdvertisementMap();
        // With an empty advertisement map nothing is requested or shown and the screen just
        // closes.
        if (advertisementMap.size() != 0) {
            MoodPrefs prefs = MoodPrefs.getInstance(this);
            boolean isConnected = prefs.getVpnConnectionStatus().equals("CONNECTED");

            GuangGaoRequestUtils beanUtils = GuangGaoRequestUtils.getInstance(this);
            AdvertisementListBean interBean = beanUtils.getInterAdBean();
            // With no cached bean, one is requested under map key 3; the result arrives later
            // through onAdSuccess, so interstitialAd may still be null on this back press.
            if (interBean == null) {
                AdRequester adRequester = AdRequester.getInstance(this);
                adRequester.requestInterstitialAd(advertisementMap.get("3"), this);
            } else {
                interstitialAd = interBean.getInterstitialAd();
                AdReporter reporter = AdReporter.getInstance(this);
                reporter.showInterstitial(interBean, "7", isConnected ? "3" : "1");
            }
            // The open-start flag is set before show; the search screen reads it in onResume and
            // loads no native ad while it is true.
            if (shouldShowAd && isConnected && interstitialAd != null){
                MoodPrefs openPrefs = MoodPrefs.getInstance(this);
                openPrefs.putBoolean("sp_mood_guang_gao_open_start", true);
                interstitialAd.show(this);
            }
        }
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
            interstitialAd = data.getInterstitialAd();
            AdReporter reporter = AdReporter.getInstance(this);
            reporter.showInterstitial(data, "7", vpnToString);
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
        interstitialAd = null;
    }
}
