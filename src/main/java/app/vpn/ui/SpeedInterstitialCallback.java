/*
 * Ad callback for MoodChainActivity that acts only on success: it fetches the current interstitial
 * bean from GuangGaoRequestUtils, stores that bean's ad on the activity and asks AdReporter to
 * show it. Failure and native-loading events are ignored.
 */
package app.vpn.ui;

import app.adcallbacks.AdCallback;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

public final class SpeedInterstitialCallback implements AdCallback {
    public final MoodChainActivity activity;

    public SpeedInterstitialCallback(MoodChainActivity activity) {
        this.activity = activity;
    }

    /**
     * No-op, so a native-loading report never triggers a show.
     */
    @Override
    public void onAdNativeLoading(String reason) {
    }

    /**
     * No-op as well: a failed request shows nothing and does not retry.
     */
    @Override
    public void onAdFail(String reason) {
    }

    @Override
    public void onAdSuccess(boolean connected) {
        MoodChainActivity act = this.activity;
        AdvertisementList.AdvertisementListBean bean =
                GuangGaoRequestUtils.getInstance(act).getInterAdBean();
        // The next slot is "3" when connected and "1" otherwise. The slot shown is always
        // "19".
        String nextAdSlot = connected ? "3" : "1";
        // Without a bean nothing is stored or reported, whatever the connection state.
        if (bean != null) {
            // Stored before showInterstitial runs, so the activity field already refers to this ad
            // during the show.
            act.mInterstitialAd = bean.getInterstitialAd();
            AdReporter.getInstance(act).showInterstitial(bean, "19", nextAdSlot);
        }
    }
}
