/*
 * Ad callback for the map screen. A fail or success shows the native ad at once, while a
 * still-loading ad defers the show by leaving a listener on the shared AdRequester, for it to call
 * when that load ends.
 */
package app.vpn.ui;

import app.adcallbacks.AdCallback;
import app.adcallbacks.NativeAdLoadListener;

import com.belvevel.feeling.activities.MoodChainMapActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

/**
 * Every outcome ends in showNativeAd with the bean current at that moment and the slot given here.
 * The arguments of the callbacks are ignored.
 */
public final class MapAdCallback implements AdCallback {
    public final MoodChainMapActivity activity;
    /**
     * Fixed at construction and handed unchanged to showNativeAd on every path.
     */
    public final String adSlot;

    public MapAdCallback(MoodChainMapActivity activity, String adSlot) {
        this.activity = activity;
        this.adSlot = adSlot;
    }

    @Override
    public void onAdNativeLoading(String reason) {
        // Assigning nativeAdHolder overwrites any listener another callback left there, so only
        // the latest one hears how the pending load ended.
        AdRequester.getInstance(this.activity).nativeAdHolder = new NativeAdLoadListener() {
            @Override
            public void onAdLoaded() {
                MoodChainMapActivity act = activity;
                // Fetched when the load completes, so the bean is the one that load produced
                // rather than one read when the listener was made.
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, MapAdCallback.this.adSlot);
            }

            @Override
            public void onAdLoadFailed() {
                MoodChainMapActivity act = activity;
                // Even after a failed load the activity is asked to show; coping with whatever
                // bean GuangGaoRequestUtils holds is left to showNativeAd.
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, MapAdCallback.this.adSlot);
            }
        };
    }

    @Override
    public void onAdFail(String reason) {
        MoodChainMapActivity act = this.activity;
        // No listener is installed on this path; the show happens immediately.
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }

    @Override
    public void onAdSuccess(boolean connected) {
        MoodChainMapActivity act = this.activity;
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }
}
