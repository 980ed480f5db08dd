package app.vpn.ui;

import app.adcallbacks.AdCallback;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

/**
 * Only a successful load acts: it keeps the interstitial on the activity and hands it to AdReporter
 * for slot "4", with "1" as the next slot.
 */
public final class InterstitialAdSuccessCallback implements AdCallback {
    public final MoodChainActivity activity;

    public InterstitialAdSuccessCallback(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdNativeLoading(String reason) {
    }

    @Override
    public void onAdFail(String reason) {
    }

    @Override
    public void onAdSuccess(boolean connected) {
        MoodChainActivity act = this.activity;
        AdvertisementList.AdvertisementListBean bean =
                GuangGaoRequestUtils.getInstance(act).getInterAdBean();
        // Without a bean nothing is stored or reported.
        if (bean != null) {
            act.mInterstitialAd = bean.getInterstitialAd();
            AdReporter.getInstance(act).showInterstitial(bean, "4", "1");
        }
    }
}
