package app.vpn.ui;

import app.adcallbacks.AdCallback;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

public final class NativeAdCallback implements AdCallback {
    public final MoodChainActivity activity;

    public NativeAdCallback(MoodChainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdNativeLoading(String adSlot) {
    }

    @Override
    public void onAdFail(String adSlot) {
    }

    @Override
    public void onAdSuccess(boolean isNative) {
        MoodChainActivity act = this.activity;
        AdvertisementList.AdvertisementListBean bean =
                GuangGaoRequestUtils.getInstance(act).getInterAdBean();
        // The report code is "3" for a native load and "1" otherwise. The slot code is always
        // "19".
        String reportCode = isNative ? "3" : "1";
        // Without a bean nothing is stored or reported, whatever the load type.
        if (bean != null) {
            act.mInterstitialAd = bean.getInterstitialAd();
            AdReporter.getInstance(act).showInterstitial(bean, "19", reportCode);
        }
    }
}
