/*
 * Loads native and interstitial ads through one shared AdRequester, gating each request on a null
 * check, the isCanLoadAD rules and a pending-posterId check. On load it copies node and server
 * details into the bean, stores the bean in a connected or not-connected slot of
 * MoodColorBagDataConfig, clears the pending id and calls back with the connected flag. The static
 * context is set only by the first getInstance call and is passed to every helper, so both request
 * methods and isCanLoadAD rely on getInstance having run. Screen listeners in nativeAdHolder and
 * adHolder are shared state, each notified at most once and then cleared.
 */
package com.belvevel.feeling.requestad;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.zzbdz;
import com.google.android.gms.internal.ads.zzbrf;
import com.google.android.gms.internal.ads.zzbzo;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ServiceInfo;

import app.mood.AppUtils;
import app.net.MoodRequestData;

import adloader.AdListenerWrapper;
import adloader.NativeAdLoader;

import app.adcallbacks.AdCallback;
import adlistener.AdClickListener;
import app.adcallbacks.NativeAdLoadListener;

import adcore.AdListener;
import adcore.AdLoader;
import adcore.AdRequest;
import adcore.LoadAdError;

import nativead.NativeAd;

import interstitial.InterstitialAdHolder;
import interstitial.InterstitialAdLoadCallback;

/**
 * Loads native and interstitial ads for an AdvertisementList.AdvertisementListBean.
 *  - Checks "isCanLoadAD(...)" to see if the ad is allowed.
 *  - Skips a request while one for the same posterId is still pending.
 *  - Logs with "MOOD_CHAIN" messages for debugging.
 *  - On success => saves the ad into the bean; callback with the connected state.
 *  - On failure => onAdFail.
 */
public final class AdRequester {

  /**
   * Volatile so the double-checked locking in getInstance never lets another thread see a
   * half-built instance.
   */
  public static volatile AdRequester instance;
  /**
   * Set once, inside the first successful getInstance; the Context passed to later calls is
   * ignored.
   */
  public static Context context;
  /**
   * Told once when the next native request succeeds or fails, then cleared; only one holder is
   * kept, so a newer assignment replaces an older one.
   */
  public NativeAdLoadListener nativeAdHolder;
  /**
   * PosterId of the native request in flight, or "" when none. Only one id is kept: start A, then
   * B (id = B); when A finishes the id becomes "", so a second B request is no longer treated as a
   * repeat.
   */
  public String nativePosterId = "";
  public String interstitialPosterId = "";

  /**
   * Told of one native ad click and then cleared.
   */
  public AdClickListener adHolder;

  /** Drops a closing screen's click listener, unless another screen has taken its place. */
  public final void releaseAdHolder(AdClickListener holder) {
    // Identity comparison, so only the same listener object that was registered is removed.
    if (adHolder == holder) {
      adHolder = null;
    }
  }

  /**
   * Double-checked locking: the lock is taken only while no instance exists yet.
   */
  public static AdRequester getInstance(final Context cx) {
    if (instance == null) {
      synchronized (AdRequester.class) {
        if (instance == null) {
          // Context is stored before instance is published, so any caller that sees instance also
          // sees context.
          context = cx;
          instance = new AdRequester();
        }
      }
    }
    return instance;
  }

  /**
   * Requests a native ad for the given bean.
   */
  public final void requestNativeAd(
          final AdvertisementList.AdvertisementListBean adBean,
          final AdCallback nCallback) {

    // A missing bean or posterId fails at once, before any pending id is set.
    if (adBean == null || adBean.getPosterId() == null) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestNativeAd ad bean is null");
      if (nCallback != null) {
        nCallback.onAdFail("requestNativeAd ad bean is null");
      }
      return;
    }
    // isCanLoadAD check
    if (!isCanLoadAD(2, adBean.getAdslie())) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestNativeAd isCanLoadAD not limit");
      if (nCallback != null) {
        nCallback.onAdFail("requestNativeAd isCanLoadAD not limit");
      }
      return;
    }
    // avoid repeated requests for the same posterId
    if (nativePosterId.equals(adBean.getPosterId())) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestNativeAd ad id repeat");
      if (nCallback != null) {
        nCallback.onAdNativeLoading("requestNativeAd ad id repeat request");
      }
      return;
    }
    // Cleared again only in the success or failure callback, so until one of them runs, this
    // posterId is refused.
    nativePosterId = adBean.getPosterId();

    // Computed now and captured by the callbacks, so the storage slot and the callback flag
    // reflect the state at request time, not at load time.
    boolean connected = GuangGaoRequestUtils.getInstance(context)
            .isBannerSlot(adBean.getAdslie());
    String connStatus=connected?"已连接原生":"未连接原生";

    Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestNativeAd 原生开始请求-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());


    //Node/service info, saved into the bean once the ad loads
    ListNode.ListNodeBean nodeBean=
            (MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean()==null)?
                    AppUtils.findUsBean():
              MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean();
    // Read once at request time; the callback writes these captured values even if the config has
    // changed since.
    ServiceInfo.ServiceInfoBean serviceBean =
            MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();

    // Request event; the load callbacks later report either success or failure for the same bean.
    MoodRequestData.getInstance(context)
            .reportAffairEvent("adv_seek", adBean, adBean, "native ad request");

    // The bean's posterId is used as the ad unit id for the loader.
    final AdLoader.Builder builder = new AdLoader.Builder(context, adBean.getPosterId());
    // Listeners and options are registered on this loader before builder.build() below, so the
    // built loader carries them.
    final NativeAdLoader nativeAdLoader = builder.nativeAdLoader;
    final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
              @Override
              public void onNativeAdLoaded(final NativeAd nativeAd) {
                // Mark the event
                MoodRequestData.getInstance(context)
                        .reportAffairEvent("poster_ask_achieve",
                                adBean,
                                adBean,
                                "nativeAd ad request success");

                // Save the NativeAd in the bean
                adBean.setNativeAd(nativeAd);
                // Load time is saved alongside the ad in the bean.
                adBean.setSaveAdTime(System.currentTimeMillis());
                if (nodeBean != null) {
                  // Null names become "", so the bean never holds null for these fields.
                  adBean.setNationality((nodeBean.getSweetlyName() == null)
                          ? ""
                          : nodeBean.getSweetlyName());
                }

                if (serviceBean != null) {
                  // In this native path the node id comes from serviceBean; the interstitial path
                  // takes it from nodeBean's evidence id instead.
                  adBean.setNodeid((serviceBean.getNodeId() == null) ? "" : serviceBean.getNodeId());
                  adBean.setNumer((serviceBean.getNodeIp() == null) ? "" : serviceBean.getNodeIp());
                  adBean.setHardwareId((serviceBean.getServerId() == null) ? "" : serviceBean.getServerId());
                }

                // The bean goes into exactly one of the two native slots, chosen by the flag
                // captured at request time.
                if(connected){
                  MoodColorBagDataConfig.INSTANCE.setConnNativeBean(adBean);
                }else{
                  MoodColorBagDataConfig.INSTANCE.setNotConnNativeBean(adBean);
                }

            Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestNativeAd 原生请求成功-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());

            // reset repeated id
                nativePosterId = "";

                // Callback success
                if (nCallback != null) {
                  // The caller receives the same connected flag that chose the storage slot.
                  nCallback.onAdSuccess(connected);
                }
                // On success the holder is told onAdLoaded; on failure onAdLoadFailed. In both cases it is
                // dropped afterwards.
                if (nativeAdHolder != null) {
                  nativeAdHolder.onAdLoaded();
                  // Cleared so the holder is notified at most once.
                  nativeAdHolder = null;
                }
              }
            };
    try {
      // A RemoteException here is only logged; setup continues and the request is still sent.
      nativeAdLoader.zzk(new zzbrf(nativeAdLoadedListener));
    } catch (RemoteException e) {
      zzbzo.zzk("Failed to add google native ad listener", e);
    }

    // Respond to the ad load lifecycle
    final AdListener adListener = new AdListener() {
              @Override
              public void onAdClicked() {
                // Read into a local once; after the click the holder is cleared, so one holder
                // hears at most one click.
                AdClickListener holder = adHolder;
                if (holder != null) {
                  holder.onAdClick();
                  adHolder = null;
                }
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("MoodChainRequestAD", "mood request native fail" + loadAdError.toString());
                Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestNativeAd 原生请求失败-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());

                // event
                MoodRequestData.getInstance(context)
                        .reportAffairEvent("poster_ask_out",
                                adBean,
                                adBean,
                                "native ad request fail");

                // reset
                nativePosterId = "";

                // Only the error's message reaches the caller; the full error goes to the log
                // above.
                if (nCallback != null) {
                  nCallback.onAdFail(loadAdError.message);
                }
                if (nativeAdHolder != null) {
                  // The holder is told of the failure once and then dropped, as on success.
                  nativeAdHolder.onAdLoadFailed();
                  nativeAdHolder = null;
                }
              }
            };
    try {
      nativeAdLoader.zzl(new AdListenerWrapper(adListener));
    } catch (RemoteException e) {
      zzbzo.zzk("Failed to set AdListener.", e);
    }

    // Provide parameters for native ad requests
    try {
      // Native ad options are set before build; failure is only logged.
      nativeAdLoader.zzo(new zzbdz(4, false, -1, false, 1, null, false, 0, 0, false));
    } catch (RemoteException e) {
      zzbzo.zzk("Failed to specify native ad options", e);
    }

    // Built only after the load listener, ad listener and options are registered.
    final AdLoader adLoader = builder.build();

    // Issue a plain ad request
    final AdRequest adRequest = new AdRequest(new AdRequest.Builder());
    // A default request with no extra parameters.
    adLoader.loadAd(adRequest);
  }


  /**
   * Same gating and pending-id rules as the native path, but there is no holder to notify and
   * clicks are not tracked here.
   */
  public final void requestInterstitialAd(final AdvertisementList.AdvertisementListBean adBean, final AdCallback iCallback) {
    if (adBean == null || adBean.getPosterId() == null) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestInterstitialAd ad bean is null");
      if (iCallback != null) {
        iCallback.onAdFail("requestInterstitialAd ad bean is null");
      }
      return;
    }

    // Type 1 selects the interstitial switch in isCanLoadAD.
    boolean canLoad = isCanLoadAD(1, adBean.getAdslie());
    if (!canLoad) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestInterstitialAd isCanLoadAD not limit");
      if (iCallback != null) {
        iCallback.onAdFail("requestInterstitialAd isCanLoadAD not limit");
      }
      return;
    }
    if (interstitialPosterId.equals(adBean.getPosterId())) {
      Log.i("MoodChainRequestAD", "MOOD_CHAIN requestInterstitialAd ad id repeat request");
      if (iCallback != null) {
        iCallback.onAdNativeLoading("requestInterstitialAd ad id repeat request");
      }
      return;
    }
    // Cleared in both load callbacks below, which are the only places it is reset.
    interstitialPosterId = adBean.getPosterId();

    boolean connected = GuangGaoRequestUtils.getInstance(context)
            .isBannerSlot(adBean.getAdslie());
    String connStatus=connected?"已连接插页":"未连接插页";

    Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestInterstitialAd 插页开始请求-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());


    //Node/service info, saved into the bean once the ad loads
    ListNode.ListNodeBean nodeBean =
            (MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean() == null)
                    ? AppUtils.findUsBean()
                    : MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean();
    ServiceInfo.ServiceInfoBean serviceBean = MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();

    MoodRequestData.getInstance(context).reportAffairEvent("adv_seek", adBean, adBean, "interstitial ad request");

    AdRequest loadAdRequest = new AdRequest(new AdRequest.Builder());
    // Static load; the result arrives only through this callback object, which captures adBean,
    // nodeBean, serviceBean and connected.
    InterstitialAdHolder.load(context, adBean.getPosterId(), loadAdRequest, new InterstitialAdLoadCallback() {

      @Override
      public final void onAdLoaded(final InterstitialAdHolder interstitialAd) {
        MoodRequestData.getInstance(context)
                .reportAffairEvent("poster_ask_achieve",
                        adBean,
                        adBean,
                        "interstitial ad request success");

        adBean.setInterstitialAd(interstitialAd);
        adBean.setSaveAdTime(System.currentTimeMillis());

        if (nodeBean != null) {
          // Node id comes from nodeBean here, not from serviceBean as in the native path.
          adBean.setNodeid((nodeBean.getEvidenceId() == null)
                  ? ""
                  : nodeBean.getEvidenceId());
          adBean.setNationality((nodeBean.getSweetlyName() == null)
                  ? ""
                  : nodeBean.getSweetlyName());
        }

        if (serviceBean != null) {
          // Null server fields become "" here too.
          adBean.setNumer((serviceBean.getNodeIp() == null)
                  ? ""
                  : serviceBean.getNodeIp());
          adBean.setHardwareId((serviceBean.getServerId() == null)
                  ? ""
                  : serviceBean.getServerId());
        }


        // The bean goes into exactly one of the two interstitial slots.
        if(connected){
          MoodColorBagDataConfig.INSTANCE.setConnInterBean(adBean);
        }else{
          MoodColorBagDataConfig.INSTANCE.setNotConnInterBean(adBean);
        }

        Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestInterstitialAd 插页请求成功-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());

        // Reset before the callback so the caller may request this posterId again from within
        // onAdSuccess.
        interstitialPosterId = "";

        if (iCallback != null) {
          iCallback.onAdSuccess(connected);
        }
      }

      @Override
      public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("MoodChainRequestAD", "requestInterstitialAd mood request inter fail" + loadAdError.toString());
        Log.i("MoodChainRequestAD", "MOOD_CHAIN_TEST requestInterstitialAd 插页请求失败-》 "+connStatus+":"+ adBean.getAdvertiseTypeTitle());

        MoodRequestData.getInstance(context)
                .reportAffairEvent("poster_ask_out",
                        adBean,
                        adBean,
                        "interstitial ad request fail");
        // Reset on failure too, so a failed posterId may be retried at once.
        interstitialPosterId = "";
        if (iCallback != null) {
          iCallback.onAdFail(loadAdError.message);
        }
      }
    });
  }

  /***
   * Decides if an ad may be loaded; adType 1 is interstitial,
   * any other value is native.
   */
  public static boolean isCanLoadAD(final int adType, final String adslie) {
    // Per-slot switch: interstitial for type 1, native for any other value.
    boolean configOn;
    if (adType == 1) {
      configOn = GuangGaoRequestUtils.getInstance(context).isInterstitialAdActive(adslie);
    } else {
      configOn = GuangGaoRequestUtils.getInstance(context).isNativeAdActive(adslie);
    }
    // All four checks are evaluated and logged before they are combined, even when an earlier one
    // is already false.
    boolean show = GuangGaoRequestUtils.getInstance(context).isBelowDailyShowLimit();
    boolean click = GuangGaoRequestUtils.getInstance(context).isBelowDailyClickLimit();
    boolean loaded = GuangGaoRequestUtils.getInstance(context).hasAvailableAd(adslie);

    Log.i("MoodChainRequestAD", "MOOD_CHAIN isCanLoadAD :: configSupport->" + configOn +
            " adImpressionPointTimes->" + show +
            " clickPointTimes->" + click +
            " loadADNumber->" + loaded);

    // Loading is allowed only when all four are true; for example, being over the daily click
    // limit blocks every slot.
    return configOn && show && click && loaded;
  }
}
