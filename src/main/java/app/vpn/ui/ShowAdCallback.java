/*
 * Ad callback for the main connection screen. A fail or success shows the native ad straight away;
 * while an ad is still loading, it defers by storing a listener on the shared AdRequester for it
 * to call when that load ends.
 */
package app.vpn.ui;

import app.adcallbacks.AdCallback;
import app.adcallbacks.NativeAdLoadListener;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

/**
 * Every outcome ends in showNativeAd with the bean current at that moment and the slot given here.
 * The arguments of the callbacks are ignored.
 */
public final class ShowAdCallback implements AdCallback {
    public final MoodChainActivity activity;
    /**
     * Set once in the constructor and passed to showNativeAd by all four paths.
     */
    public final String adSlot;

    public ShowAdCallback(MoodChainActivity activity, String adSlot) {
        this.activity = activity;
        this.adSlot = adSlot;
    }

    @Override
    public void onAdNativeLoading(String reason) {
        // Writing nativeAdHolder replaces any listener already there, so a later loading callback
        // from elsewhere takes over this one.
        AdRequester.getInstance(this.activity).nativeAdHolder = new NativeAdLoadListener() {
            @Override
            public void onAdLoaded() {
                MoodChainActivity act = activity;
                // Read when the load completes, so the activity gets the bean that load produced
                // rather than one read earlier.
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, ShowAdCallback.this.adSlot);
            }

            @Override
            public void onAdLoadFailed() {
                MoodChainActivity act = activity;
                // A failed load still leads to a show call; showNativeAd must cope with whatever
                // bean GuangGaoRequestUtils holds at that moment.
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, ShowAdCallback.this.adSlot);
            }
        };
    }

    @Override
    public void onAdFail(String reason) {
        MoodChainActivity act = this.activity;
        // Shows immediately rather than waiting on the holder.
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }

    @Override
    public void onAdSuccess(boolean connected) {
        MoodChainActivity act = this.activity;
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }
}
