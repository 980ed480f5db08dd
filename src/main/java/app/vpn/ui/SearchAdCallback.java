package app.vpn.ui;

import app.adcallbacks.AdCallback;
import app.adcallbacks.NativeAdLoadListener;

import com.belvevel.feeling.activities.MoodChainSearchActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

/**
 * Every outcome ends in showNativeAd with the bean current at that moment and the slot given here.
 * The arguments of the callbacks are ignored.
 */
public final class SearchAdCallback implements AdCallback {
    public final MoodChainSearchActivity activity;
    public final String adSlot;

    public SearchAdCallback(MoodChainSearchActivity activity, String adSlot) {
        this.activity = activity;
        this.adSlot = adSlot;
    }

    @Override
    public void onAdNativeLoading(String reason) {
        // Overwrites any listener already set on the AdRequester instance, so only the last
        // callback to start loading is told. Loaded and failed are handled alike.
        AdRequester.getInstance(this.activity).nativeAdHolder = new NativeAdLoadListener() {
            @Override
            public void onAdLoaded() {
                MoodChainSearchActivity act = activity;
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, SearchAdCallback.this.adSlot);
            }

            @Override
            public void onAdLoadFailed() {
                MoodChainSearchActivity act = activity;
                AdvertisementList.AdvertisementListBean nativeBean =
                        GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
                act.showNativeAd(nativeBean, SearchAdCallback.this.adSlot);
            }
        };
    }

    @Override
    public void onAdFail(String reason) {
        MoodChainSearchActivity act = this.activity;
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }

    @Override
    public void onAdSuccess(boolean connected) {
        MoodChainSearchActivity act = this.activity;
        AdvertisementList.AdvertisementListBean nativeBean =
                GuangGaoRequestUtils.getInstance(act).getNativeAdBean();
        act.showNativeAd(nativeBean, this.adSlot);
    }
}
