/*
 * Relays the result of a native ad request back to a MoodBaseFragment so it can fill its ad slot.
 * Success, failure and the later load notifications all take the same path. Each one reads the
 * native ad bean held by GuangGaoRequestUtils and passes it, with the stored slot, to
 * MoodBaseFragment.showNativeAdFor. That method shows the ad, or collapses the container when the
 * bean is null.
 */
package app.mood.ui;

import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import app.adcallbacks.AdCallback;
import app.adcallbacks.NativeAdLoadListener;

public final  class AdLoadCallback implements AdCallback {
    /**
     * Target fragment; its mContext must already be set, so the callback must fire after onAttach.
     */
    public final MoodBaseFragment fragment;
    public final String adSlot;

    public AdLoadCallback(MoodBaseFragment fragment, String adSlot) {
        this.fragment = fragment;
        this.adSlot = adSlot;
    }

    @Override
    public final void onAdSuccess(boolean connected) {
        GuangGaoRequestUtils.getInstance(fragment.mContext);
        AdvertisementList.AdvertisementListBean nativeAdBean = GuangGaoRequestUtils.getNativeAdBean();
        // The stored bean is shown whatever the connected flag says.
        MoodBaseFragment.showNativeAdFor(fragment, nativeAdBean, adSlot);
    }

    @Override
    public final void onAdFail(String reason) {
        GuangGaoRequestUtils.getInstance(fragment.mContext);
        AdvertisementList.AdvertisementListBean nativeAdBean = GuangGaoRequestUtils.getNativeAdBean();
        // A failure is handled like a success: whatever bean is currently stored gets shown, and a
        // null bean hides the slot.
        MoodBaseFragment.showNativeAdFor(fragment, nativeAdBean, adSlot);
    }

    @Override
    public final void onAdNativeLoading(String reason) {
        // Assigning this field replaces any load listener already on the shared AdRequester, so
        // only the latest loading fragment is notified.
        AdRequester.getInstance(fragment.mContext).nativeAdHolder = new NativeAdLoadListener() {
            // These run later, when the shared requester finishes loading; both outcomes read the
            // bean stored at that moment.
            @Override
            public final void onAdLoadFailed() {
                GuangGaoRequestUtils.getInstance(fragment.mContext);
                AdvertisementList.AdvertisementListBean nativeAdBean = GuangGaoRequestUtils.getNativeAdBean();
                MoodBaseFragment.showNativeAdFor(fragment, nativeAdBean, adSlot);
            }

            @Override
            public final void onAdLoaded() {
                GuangGaoRequestUtils.getInstance(fragment.mContext);
                AdvertisementList.AdvertisementListBean nativeAdBean = GuangGaoRequestUtils.getNativeAdBean();
                MoodBaseFragment.showNativeAdFor(fragment, nativeAdBean, adSlot);
            }
        };
    }

}
