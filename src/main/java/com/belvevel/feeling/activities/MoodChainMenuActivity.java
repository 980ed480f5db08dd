/*
 * Shows menu entries that open other screens, plus the value stored under sp_mood_value_total_time
 * formatted by AppUtils.formatDuration. onClick handles every entry: it opens
 * MoodChainNodeActivity and closes this menu, opens a share chooser, opens MoodChainWebActivity
 * with a URL and a title, or opens MoodChainUSActivity. Leaving runs the same interstitial flow as
 * MoodChainMapActivity: use a cached interstitial or request one, whose result lands in
 * onAdSuccess, then show it if allowed.
 */
package com.belvevel.feeling.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.mood.AppUtils;
import app.mood.MoodPrefs;
import app.vpn.ui.BaseActivity;

import app.adcallbacks.AdCallback;

import java.util.HashMap;

import vpn.reliable.moodchain.R;

/**
 * Implements AdCallback for interstitials only; unlike the map activity it has no native ad and
 * does not register with AdRequester.
 */
public class MoodChainMenuActivity extends BaseActivity implements View.OnClickListener,AdCallback {
    public ImageView leftButton;
    public LinearLayout recommendMenu;
    public LinearLayout termsMenu;
    public LinearLayout privacyMenu;
    public LinearLayout usMenu;
    public TextView totalTimeText;
    public LinearLayout speedMenu;
    public LinearLayout helpMenu;
    @Override
    public final int loadLayoutId() {
        return R.layout.mood_menu_activity;
    }

    @Override
    public final void initializeView() {
        leftButton = (ImageView) this.findViewById(R.id.mood_left);
        totalTimeText =  this.findViewById(R.id.menu_mood_total);
        recommendMenu = this.findViewById(R.id.mood_menu_rec);
        termsMenu = this.findViewById(R.id.mood_menu_ter);
        privacyMenu = this.findViewById(R.id.mood_menu_pri);
        usMenu = this.findViewById(R.id.mood_menu_us);
        speedMenu = this.findViewById(R.id.mood_menu_speed);
        helpMenu = this.findViewById(R.id.mood_menu_help);

        speedMenu.setOnClickListener(this);
        helpMenu.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        recommendMenu.setOnClickListener(this);
        termsMenu.setOnClickListener(this);
        privacyMenu.setOnClickListener(this);
        usMenu.setOnClickListener(this);

    }

    @Override
    public final void initializeData() {
        // Defaults to 0 when nothing is stored, so the text then shows formatDuration(0).
        long totalTime = MoodPrefs.getInstance(this).getLong("sp_mood_value_total_time", 0L);
        totalTimeText.setText(AppUtils.formatDuration(totalTime));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mood_left:
                onBackPressed();
                break;
            case R.id.mood_menu_speed:
                 intent = new Intent(this, MoodChainNodeActivity.class);
                intent.putExtra("sp_menu_speed_key", 1003);
                startActivity(intent);
                // finish removes this menu from the back stack, so backing out of the node screen
                // does not come back here.
                finish();
                break;
            case R.id.mood_menu_rec:
                // Shares plain text through the system chooser; the null title leaves the chooser
                // with its default heading.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=vpn.reliable.moodchain");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));
                break;
            case R.id.mood_menu_ter:
                // The three web entries differ only in the URL and in the string resource used as
                // title, both passed to MoodChainWebActivity as extras.
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "http://docs.site.example/termsOfService.html");
                intent.putExtra("sp_web_title_key", getResources().getString(R.string.mood_menu_ter));
                startActivity(intent);
                break;
            case R.id.mood_menu_pri:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "http://docs.site.example/privacyPolicy.html");
                intent.putExtra("sp_web_title_key", getResources().getString(R.string.mood_menu_pri));
                startActivity(intent);
                break;
            case R.id.mood_menu_us:
                intent = new Intent(this, MoodChainUSActivity.class);
                startActivity(intent);
                break;
            case R.id.mood_menu_help:
                intent = new Intent(this, MoodChainWebActivity.class);
                intent.putExtra("sp_web_url_key", "http://docs.site.example/help.html");
                intent.putExtra("sp_web_title_key", getResources().getString(R.string.mood_menu_help));
                startActivity(intent);
                break;

        }
    }

    @Override
    public final void onBackPressed() {
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        // With any ad configured, slot "3" is used when the status is CONNECTED and "1" otherwise.
        // A cached interstitial is taken and reported; without one a request starts with this
        // activity as callback.
        if (advertisementMap.size() != 0){
            boolean status = MoodPrefs.getInstance(this).getVpnConnectionStatus().equals("CONNECTED");
            String interSlot =  status ? "3" : "1";
            if (interAdBean == null) {
                AdRequester.getInstance(this).requestInterstitialAd(advertisementMap.get(interSlot), this);
            } else {
                mInterstitialAd = interAdBean.getInterstitialAd();
                AdReporter.getInstance(this).showInterstitial(interAdBean, "2", interSlot);
            }
            // Shows only when shouldRequestAd("2") allows it and an ad is held, possibly one kept
            // by an earlier onAdSuccess; the preference flag is written before showing.
            if (GuangGaoRequestUtils.getInstance(this).shouldRequestAd("2") && mInterstitialAd != null) {
                MoodPrefs.getInstance(this).putBoolean("sp_mood_guang_gao_open_start", true);
                mInterstitialAd.show(this);
            }
        }
        // Runs in every case, after any show call.
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the interstitial reference is cleared, since this activity never registers with
        // AdRequester.
        mInterstitialAd = null;
    }


    @Override
    public final void onAdSuccess( boolean isConnected) {
        // Caches and reports the loaded interstitial without showing it; the next back press shows
        // it. isConnected picks the slot key the same way onBackPressed does.
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();
        String interSlot =  isConnected  ? "3" : "1";
        if (interAdBean != null) {
            mInterstitialAd = interAdBean.getInterstitialAd();
            AdReporter.getInstance(this).showInterstitial(interAdBean, "2", interSlot);
        }

    }

    @Override
    public final void onAdFail(String errorMessage) {

    }



    @Override
    public final void onAdNativeLoading(String placementId) {

    }




}
