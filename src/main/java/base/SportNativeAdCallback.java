/*
 * Callback that makes MoodChainSportActivity show a native ad whatever the request outcome.
 * Success and failure show at once. A still-loading report instead registers a
 * NativeAdLoadListener on AdRequester, so the show waits until that load ends either way.
 */
package base;

import app.adcallbacks.AdCallback;
import app.adcallbacks.NativeAdLoadListener;

import com.belvevel.feeling.activities.MoodChainSportActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

/**
 * Every outcome ends in showNativeAd with the bean current at that moment and the slot given here.
 */
public final class SportNativeAdCallback implements AdCallback {
    public final MoodChainSportActivity activity;
    public final String adSlot;

    public SportNativeAdCallback(MoodChainSportActivity activity, String adSlot) {
        this.activity = activity;
        this.adSlot = adSlot;
    }

    /**
     * May run long after construction, through the listener below; a null bean is passed to
     * showNativeAd as it is.
     */
    private void show() {
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(activity).getNativeAdBean();
        activity.showNativeAd(nativeBean, adSlot);
    }

    @Override
    public void onAdNativeLoading(String reason) {
        // The assignment replaces any listener already held there, so only the latest pending
        // request is told when the load ends.
        AdRequester.getInstance(activity).nativeAdHolder = new NativeAdLoadListener() {
            @Override
            public void onAdLoaded() {
                show();
            }

            @Override
            public void onAdLoadFailed() {
                show();
            }
        };
    }

    @Override
    public void onAdFail(String reason) {
        show();
    }

    @Override
    public void onAdSuccess(boolean connected) {
        show();
    }
}
