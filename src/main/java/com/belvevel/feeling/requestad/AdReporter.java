/*
 * Binds loaded ads to the screen and wires their callbacks. A native ad has its asset views filled
 * and bound. An interstitial gets show, dismiss, click, failure and paid-value listeners. On each
 * show, both paths report the event, record the show for the slot and clear the cached bean of the
 * same connection kind in MoodColorBagDataConfig. They may then request the next ad for
 * nextAdSlie. The static methods read appContext, which only getInstance assigns, so getInstance
 * has to have been called first.
 */
package com.belvevel.feeling.requestad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;

import app.mood.MoodPrefs;
import app.net.MoodRequestData;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import adevent.FullScreenContentListener;
import adevent.OnPaidEventListener;
import adevent.PaidEventInfo;
import nativead.NativeAd;

import vpn.reliable.moodchain.R;

public final class AdReporter {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public volatile static AdReporter instance = null;
    /**
     * Assigned only on the first getInstance call that creates the instance; contexts passed on
     * later calls are ignored.
     */
    public static Context appContext;

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both creating it.
     */
    public static AdReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    //初始化原生
    public static void showNativeAd(final NativeAdView nativeView, final AdvertisementList.AdvertisementListBean advertisementBean,String adSlie,String nextAdSlie) {
        // Returns silently when there is no bean, no loaded native ad or no view to fill, so
        // nothing is reported or recorded.
        if (advertisementBean == null || advertisementBean.getNativeAd() == null || nativeView == null) {
            return;
        }
        // The connection kind comes from the ad's own slot, not from adSlie, so it decides which
        // cached bean is cleared below.
        boolean isConn = GuangGaoRequestUtils.getInstance(appContext).isBannerSlot(advertisementBean.getAdslie());
        var advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        // Stays empty when the ad's slot has no entry in the advertisement map; it is only used in
        // the log line.
        String adsCall="";
        var slotBean=advertisementMap.get(advertisementBean.getAdslie());
        if(slotBean!=null){
            adsCall = slotBean.getAdvertiseTypeTitle();
        }
        String connStatus = isConn ? "已连接原生" : "未连接原生";
        NativeAd nativeAd = advertisementBean.getNativeAd();
        // The listener captures isConn as it was at bind time, so a later change in slot status
        // does not affect value reporting for this ad.
        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(PaidEventInfo adValue) {
                if (isConn) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
                    // Micros become currency units by dividing by 1,000,000, e.g. 1,500,000 micros
                    // becomes 1.5. Dividing by a power of ten always terminates, so
                    // BigDecimal.divide needs no rounding mode here.
                    logger.logPurchase(new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000)), Currency.getInstance(adValue.currencyCode));
                    advertisementBean.setFund(adValue.currencyCode);
                    advertisementBean.setExactitudeClass(String.valueOf(adValue.precisionType));
                    advertisementBean.setAdvertisingValue(String.valueOf(adValue.valueMicros));
                    // Currency, precision and raw micros are stored on the bean just before it is
                    // passed to requestIntrinsicValue.
                    MoodRequestData.getInstance(appContext).requestIntrinsicValue(advertisementBean);
                    Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST 原生价值回传-》 ");
                }
            }
        });
        // 2. 设置原生广告视图（与 XML 布局 ID 对应）
        nativeView.setHeadlineView(nativeView.findViewById(R.id.mood_ad_headline));
        nativeView.setIconView(nativeView.findViewById(R.id.mood_ad_icon));
        nativeView.setBodyView(nativeView.findViewById(R.id.mood_ad_body));
        nativeView.setMediaView(nativeView.findViewById(R.id.mood_ad_media_view));
        nativeView.setCallToActionView(nativeView.findViewById(R.id.mood_ad_btn));

        // 3. 绑定广告数据到视图
        if (nativeView.getHeadlineView() != null) {
            ((TextView) nativeView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        // The icon is optional in a native ad, so the missing-icon case leaves the view as it is.
        if (nativeView.getIconView() != null && nativeAd.getIcon() != null) {
            ((ImageView) nativeView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeView.getBodyView() != null) {
            ((TextView) nativeView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeView.getMediaView() != null) {
            // adSlie must not be null here. The home native slot keeps its media view hidden, and
            // media content is bound only for other slots.
            if (adSlie.equals(GuangGaoRequestUtils.KEY_HOME_NATIVE)) {  //广告位 5 隐藏媒体视图
                nativeView.getMediaView().setVisibility(View.GONE);
            } else {
                nativeView.getMediaView().setVisibility(View.VISIBLE);
                ((MediaView) nativeView.getMediaView()).setMediaContent(nativeAd.getMediaContent());
            }
        }
        if (nativeView.getCallToActionView() != null) {
            ((TextView) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Status 0 gives a transparent button, 1 and 2 pick one of two button images, and any
            // other value leaves the current background unchanged.
            switch (advertisementBean.getAdsKeyStatus()) {
                case 0:
                    ((TextView) nativeView.getCallToActionView()).setBackgroundColor(appContext.getResources().getColor(R.color.transparent, null));
                    break;
                case 1:
                    ((TextView) nativeView.getCallToActionView()).setBackgroundResource(R.mipmap.ad_btn);
                    break;
                case 2:
                    ((TextView) nativeView.getCallToActionView()).setBackgroundResource(R.mipmap.ad_btn_1);
                    break;
            }
        }
        // 4. 绑定到父视图
        nativeView.setNativeAd(nativeAd);

        Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST showNativeAdMonitor 展示原生-》 " + connStatus+":"+adsCall);
        // Reports using the bean for adSlie from the map, which is null when that slot is missing
        // from the map.
        MoodRequestData.getInstance(appContext).reportAffairEvent("pos_unfold", advertisementBean,advertisementMap.get(adSlie), "native ad show");
        //记录广告展示
        GuangGaoRequestUtils.getInstance(appContext).recordAdShow(adSlie);
        boolean nextIsConn = GuangGaoRequestUtils.getInstance(appContext).isBannerSlot(nextAdSlie);
        // Refill rule: the shown ad's cache is cleared first. The next ad is then requested when
        // the next slot has the same connection kind, or when the other kind's cache is empty.
        // Example: a connected ad is shown, the next slot is not connected and the not-connected
        // bean is still cached, so no request is made.
        if (isConn) {
            MoodColorBagDataConfig.INSTANCE.setConnNativeBean(null);
            if (nextIsConn || MoodColorBagDataConfig.INSTANCE.getNotConnNativeBean() == null) {
                //请求下一个原生广告
                AdRequester.getInstance(appContext).requestNativeAd(advertisementMap.get(nextAdSlie), null);
            }
        } else {
            MoodColorBagDataConfig.INSTANCE.setNotConnNativeBean(null);
            if (!nextIsConn || MoodColorBagDataConfig.INSTANCE.getConnNativeBean() == null) {
                //请求下一个原生广告
                AdRequester.getInstance(appContext).requestNativeAd(advertisementMap.get(nextAdSlie), null);
            }
        }


    }

    /**
     * Registers callbacks only and does not display the ad. Reporting, show recording and refill
     * all wait for onAdShowedFullScreenContent.
     */
    public    static void showInterstitial(final AdvertisementList.AdvertisementListBean advertisementBean,String adSlie,String nextAdSlie) {
        if (advertisementBean == null || advertisementBean.getInterstitialAd() == null) {
            return;
        }
        boolean isConn = GuangGaoRequestUtils.getInstance(appContext).isBannerSlot(advertisementBean.getAdslie());
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        String adsCall = "";
        AdvertisementList.AdvertisementListBean slotBean = advertisementMap.get(advertisementBean.getAdslie());
        if (slotBean != null) {
            adsCall = slotBean.getAdvertiseTypeTitle();
        }

        String connStatus = isConn ? "已连接插页" : "未连接插页";
        // adsCall is reassigned above, so it is not effectively final; this copy lets the
        // anonymous listener capture it.
        final String finalAdsCall = adsCall;
        advertisementBean.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentListener() {
            // Lives in this listener, so at most one click is reported for each callback
            // registration, even if the SDK fires onAdClicked repeatedly.
            boolean reportClick = false; //防止重复回调

            @Override
            public void onAdShowedFullScreenContent() {
                Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST showInterstitialMonitor 展示插页-》 " + connStatus+":"+finalAdsCall);
                MoodRequestData.getInstance(appContext).reportAffairEvent("pos_unfold", advertisementBean,advertisementMap.get(adSlie), "inter ad show");
                //记录广告展示
                GuangGaoRequestUtils.getInstance(appContext).recordAdShow(adSlie);
                // Same refill rule as the native path, applied to the connected and not-connected
                // interstitial caches.
                boolean nextIsConn = GuangGaoRequestUtils.getInstance(appContext).isBannerSlot(nextAdSlie);
                if (isConn) {
                    MoodColorBagDataConfig.INSTANCE.setConnInterBean(null);
                    if (nextIsConn || MoodColorBagDataConfig.INSTANCE.getNotConnInterBean() == null) {
                        //请求下一个插页广告
                        AdRequester.getInstance(appContext).requestInterstitialAd(advertisementMap.get(nextAdSlie), null);
                    }
                } else {
                    MoodColorBagDataConfig.INSTANCE.setNotConnInterBean(null);
                    if (!nextIsConn || MoodColorBagDataConfig.INSTANCE.getConnInterBean() == null) {
                        //请求下一个插页广告
                        AdRequester.getInstance(appContext).requestInterstitialAd(advertisementMap.get(nextAdSlie), null);
                    }
                }

            }

            // Resets the stored flag once the full-screen ad closes.
            @Override
            public void onAdDismissedFullScreenContent() {

                // 仅在广告被收起时调用
                MoodPrefs.getInstance(appContext).putBoolean("sp_mood_guang_gao_open_start", false);

            }

            @Override
            public void onAdClicked() {
                if (reportClick) return;
                reportClick = true;
                Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST showInterstitialMonitor 点击插页-》 " + connStatus+":"+finalAdsCall);
                MoodRequestData.getInstance(appContext).reportAffairEvent("keep_poster_trip", advertisementBean,advertisementMap.get(adSlie), "inter ad click");
                GuangGaoRequestUtils.getInstance(appContext).recordAdClick(adSlie);

            }

            @Override
            public void onAdFailedToShowFullScreenContent() {
                // Also clears the flag when showing fails, so it does not stay set without a
                // dismissal callback to reset it.
                MoodPrefs.getInstance(appContext).putBoolean("sp_mood_guang_gao_open_start", false);
                Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST showInterstitialMonitor 展示失败插页-》 " + connStatus+":"+finalAdsCall);
            }

        });
        // Mirrors the native paid-value handler, including reporting value only when the
        // interstitial's slot counts as connected.
        advertisementBean.getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(PaidEventInfo adValue) {
                if (isConn) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
                    logger.logPurchase(new BigDecimal(adValue.valueMicros).divide(new BigDecimal(1000000)), Currency.getInstance(adValue.currencyCode));
                    advertisementBean.setFund(adValue.currencyCode);
                    advertisementBean.setExactitudeClass(String.valueOf(adValue.precisionType));
                    advertisementBean.setAdvertisingValue(String.valueOf(adValue.valueMicros));
                    MoodRequestData.getInstance(appContext).requestIntrinsicValue(advertisementBean);
                    Log.i("MoodChainShowAd", "MOOD_CHAIN_TEST 插页价值回传-》 ");
                }
            }
        });
    }

}
