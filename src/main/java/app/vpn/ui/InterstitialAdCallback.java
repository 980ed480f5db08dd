package app.vpn.ui;

import app.adcallbacks.AdCallback;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;

public final class InterstitialAdCallback implements AdCallback {
    public final MoodChainActivity activity;

    public InterstitialAdCallback(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdNativeLoading(String reason) {
    }

    @Override
    public void onAdFail(String reason) {
        MoodChainActivity act = this.activity;
        // Removing any queued MSG_TIMEOUT first leaves exactly one pending, whether the ad failed or
        // loaded.
        act.handler.removeMessages(MoodChainActivity.MSG_TIMEOUT);
        act.handler.sendEmptyMessage(MoodChainActivity.MSG_TIMEOUT);
    }

    @Override
    public void onAdSuccess(boolean connected) {
        AdvertisementList.AdvertisementListBean bean =
                MoodColorBagDataConfig.INSTANCE.getConnInterBean();
        MoodChainActivity act = this.activity;
        // Without a bean nothing is stored or shown, but MSG_TIMEOUT is still sent below.
        if (bean != null) {
            act.mInterstitialAd = bean.getInterstitialAd();
            AdReporter.getInstance(act).showInterstitial(bean, "3", "3");
        }
        act.handler.removeMessages(MoodChainActivity.MSG_TIMEOUT);
        act.handler.sendEmptyMessage(MoodChainActivity.MSG_TIMEOUT);
    }
}
