/*
 * Base fragment that owns one native ad slot. On each resume it checks whether an ad may show and
 * picks slot "6" or "5" from the saved VPN status. It then shows a skeleton placeholder and either
 * shows a preloaded bean at once or requests one through AdRequester with an AdLoadCallback. Every
 * outcome ends in showNativeAd, which hides the skeleton and then fills or collapses adContainer.
 * adShown stops later resumes from loading again, and adClicked, once set, blocks further click
 * reports.
 */
package app.mood.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.mood.MoodPrefs;

import app.net.MoodRequestData;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import adlistener.AdClickListener;

import skeleton.SkeletonScreen;

import java.util.HashMap;

import vpn.reliable.moodchain.R;

public class MoodBaseFragment extends Fragment implements AdClickListener {


    /**
     * Set in onAttach; every ad helper call here uses it, so these methods must run after
     * attachment.
     */
    public Context mContext;
    /**
     * Assigned by subclasses in onCreateView; each add or remove of views checks it for null
     * first.
     */
    public FrameLayout adContainer;
    public boolean adShown = false;
    /**
     * Placeholder returned by showSkeleton in onResume, and hidden again at the start of
     * showNativeAd.
     */
    public SkeletonScreen mAdHolder;
    /**
     * Bean of the ad last shown; onAdClick reports against it and ignores clicks while it is null.
     */
    public AdvertisementList.AdvertisementListBean mAdvertisementListBean;
    public boolean adClicked = false;



    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    // 通用广告展示方法
    private void showNativeAd(AdvertisementList.AdvertisementListBean adBean, String adSlot) {
        // 重置原有广告框
        SkeletonScreen currentAdHolder = mAdHolder;
        // The skeleton is hidden before the null check, so a failed load does not leave the
        // placeholder on screen.
        GuangGaoRequestUtils.getInstance(mContext).hideSkeleton(currentAdHolder);
        if (adBean != null) {
            mAdvertisementListBean = adBean;
            // Registers this fragment, an AdClickListener, on the shared requester.
            AdRequester.getInstance(mContext).adHolder = this;
            NativeAdView nativeAdView = (NativeAdView) View.inflate(mContext, R.layout.mood_chain_ad_view, null);

            // 动态添加广告视图
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                // Old views are removed first so a re-shown ad replaces the previous one rather
                // than stacking on it.
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }

            // Set even when adContainer is null, which still stops onResume from loading again.
            adShown = true;
            // 上报广告展示

            AdReporter.getInstance(mContext).showNativeAd(nativeAdView, adBean, "6", adSlot);
        } else {
            // No bean: clear and collapse the slot so no empty space remains.
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        }

    }

    // Lets callbacks outside this class show a loaded native ad
    public static void showNativeAdFor(MoodBaseFragment fragment, AdvertisementList.AdvertisementListBean adBean, String adSlot) {
        fragment.showNativeAd(adBean, adSlot);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Defaults to "DEFAULT" when unset, which selects slot "5" below.
        String connectStatus = MoodPrefs.getInstance(mContext).getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");

        boolean adAllowed = GuangGaoRequestUtils.getInstance(mContext).shouldRequestAd("6");

        if (adAllowed) {
            // MoodSuccessFragment sets this flag just before showing an interstitial; while it is
            // true no native ad is loaded.
            boolean openAdShow = MoodPrefs.getInstance(mContext).getBoolean("sp_mood_guang_gao_open_start");
            if (!openAdShow && !adShown) {
                HashMap<String, AdvertisementList.AdvertisementListBean> adMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
                // With an empty ad config, neither the skeleton nor a request is started.
                if (adMap.size() != 0) {
                    // 广告加载时框架
                    mAdHolder = GuangGaoRequestUtils.getInstance(mContext).showSkeleton(adContainer, R.layout.mood_chain_ad_view_st);
                    // "CONNECTED" picks slot "6"; any other status, including "DEFAULT", picks
                    // "5".
                    String adSlot = connectStatus.equals("CONNECTED") ? "6" : "5";
                    AdvertisementList.AdvertisementListBean connNativeBean = MoodColorBagDataConfig.INSTANCE.getConnNativeBean();
                    // A preloaded bean is shown at once; otherwise a request starts and
                    // AdLoadCallback shows its result later.
                    if (connNativeBean == null) {
                        AdRequester.getInstance(mContext).requestNativeAd(adMap.get(adSlot), new AdLoadCallback(this, adSlot));
                    } else {
                        showNativeAd(connNativeBean, adSlot);
                    }
                }

            }
        } else {
            // Ads not allowed: collapse the slot.
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAdClick() {
        // Only the first click is reported, and only after an ad has been shown.
        if (mAdvertisementListBean != null && !adClicked) {
            GuangGaoRequestUtils utils = GuangGaoRequestUtils.getInstance(mContext);
            String adslie = mAdvertisementListBean.getAdslie();
            // Used only in the log line below.
            boolean nativeConnected = GuangGaoRequestUtils.isBannerSlot(adslie);
            HashMap<String, AdvertisementList.AdvertisementListBean> adMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
            // The slot "6" config bean feeds both the log and the event report; it may be null
            // there.
            AdvertisementList.AdvertisementListBean nativeBean = adMap.get("6");
            String nativeTypeTitle = "";
            if (nativeBean != null) {
                nativeTypeTitle = nativeBean.getAdvertiseTypeTitle();
            }

            String log = "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (nativeConnected ? "已连接原生" : "未连接原生") + ":" + (nativeTypeTitle);
            Log.i("MoodBaseFragment", log);


            // Set before the report calls so later clicks are dropped.
            adClicked = true;
            MoodRequestData.getInstance(mContext).reportAffairEvent("keep_poster_trip",
                    mAdvertisementListBean,
                    nativeBean, "native ad click");
            // 记录广告点击
            GuangGaoRequestUtils.getInstance(mContext).recordAdClick("6");
        }
    }
}
