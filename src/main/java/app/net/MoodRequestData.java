/*
 * Builds the GET paths for ad list, product config, node list, service info, IP config and
 * intrinsic value requests, and POSTs event logs from a parameter map on a new thread. Parsed
 * results go into the color and write config singletons, which other code reads. IP config and
 * service info replies are handled by IpConfigCallback and ServiceInfoCallback, while the others
 * use anonymous callbacks. getInstance must run first, because every method reads the static
 * appContext it sets.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import callback.MoodCallback;
import callback.MoodStringCallback;

import com.google.gson.Gson;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.IntrinsicValueLog;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ProductConfig;
import com.belvevel.feeling.mooddata.RecorderLog;

import java.util.ArrayList;
import java.util.HashMap;

import com.android.volley.toolbox.Volley;

import app.mood.AppUtils;

/**
 * Issues the app's config and report requests through MoodApiClient and keeps the parsed results
 * in the mood data config singletons. Every request here re-issues itself on a non-200 status, on
 * a response that cannot be parsed, and on onError; the last two wait RETRY_DELAY_MS first. There
 * is no retry count. A caller's callback fires only after a 200.
 */
public final class MoodRequestData {

    /** The wait before a request that failed or came back unreadable is sent again. */
    public static final long RETRY_DELAY_MS = 3000L;

    /**
     * Volatile so that a thread seeing a non-null instance also sees the appContext written before
     * it.
     */
    public static volatile MoodRequestData instance;
    /**
     * Set only by the first getInstance call, and read by IpConfigCallback and ServiceInfoCallback
     * as well as by this class.
     */
    public static Context appContext;

    /**
     * Double-checked locking on MoodApiClient.class, so only one instance is built. The context
     * passed on any later call is ignored.
     */
    public static MoodRequestData getInstance(Context context) {
        if (instance == null) {
            synchronized (MoodApiClient.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new MoodRequestData();
                }
            }
        }
        return instance;
    }

    /** Sends a request again after RETRY_DELAY_MS, so that an unreachable server is not asked in a tight loop. */
    static void retryLater(Runnable request) {
        // The request runs on the client's mainHandler. Each retry is a fresh call to the request
        // method, which builds a new callback.
        MoodApiClient.getInstance(appContext).mainHandler.postDelayed(request, RETRY_DELAY_MS);
    }

    /**
     * Stores a map of ads keyed by position and reports success only when the reply has status 200
     * and a non-null news list.
     */
    public void requestAdvertisementList(MoodCallback callback) {
        String apiPath = "/software/openplatform/apply/release1/advertisementlist?applyKey=YOUR_APP_ID&machineId=" +
                AppUtils.getDeviceId(appContext) + "&platform=0";
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new MoodStringCallback() {
            @Override
            public void onStringResponse(String t) {
                Log.i("MoodRequestData", "MOOD_CHAIN advertisement_list onStringResponse:" + t);
                AdvertisementList advertisement_list = null;
                try {
                    // An empty body parses to null, so the getCondition() call throws and the
                    // request is tried again after the delay.
                    advertisement_list = new Gson().fromJson(t, AdvertisementList.class);
                    if (advertisement_list.getCondition() == 200) {
                        // A 200 reply without a news list counts as a failure and is sent again at
                        // once, like a non-200 status.
                        if(advertisement_list.getNews() != null) {
                            ArrayList<AdvertisementList.AdvertisementListBean> advertisementList = advertisement_list.getNews();
                            HashMap<String, AdvertisementList.AdvertisementListBean> stringAdvertisementListBeanHashMap = new HashMap<>();
                            // Null beans are skipped, and a later bean with the same getAdslie()
                            // overwrites an earlier one. For example, with beans A and B both at
                            // position "top", the map holds only B under "top", and the logged
                            // size is 1.
                            for (AdvertisementList.AdvertisementListBean advertisementListBean : advertisementList) {
                                if(advertisementListBean != null) {
                                    stringAdvertisementListBeanHashMap.put(advertisementListBean.getAdslie(), advertisementListBean);
                                }
                            }
                            Log.i("MoodRequestData", "MOOD_CHAIN advertisement_list stringAdvertisementListBeanHashMap:" + stringAdvertisementListBeanHashMap.size());
                            // The whole map is replaced, so positions missing from this reply no
                            // longer appear in it.
                            MoodColorBagDataConfig.INSTANCE.setAdvertisementMap(stringAdvertisementListBeanHashMap);
                            if (callback != null) {
                                callback.onSuccess(t);
                            }
                        } else {
                            AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                            requestAdvertisementList(callback);
                        }
                    } else {
                        AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                        requestAdvertisementList(callback);
                    }
                } catch (Exception e) {
                    AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                    retryLater(() -> requestAdvertisementList(callback));
                }
            }
            @Override
            public void onError(String s) {
                Log.i("MoodRequestData", "MOOD_CHAIN advertisement_list onErr:" + s);
                retryLater(() -> requestAdvertisementList(callback));
            }
        });
    }

    /**
     * Sends the device id and country code, and on status 200 stores getDetail() in the write
     * config singleton.
     */
    public void requestProductConfig(MoodCallback callback) {
        String apiPath = "/internet/pop/handset/edition1/productconfig?softwareKey=YOUR_APP_ID&installationNum=" +
                AppUtils.getDeviceId(appContext) + "&commonwealth=" + AppUtils.getCountryCode(appContext);
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new MoodStringCallback() {
            @Override
            public void onStringResponse(String t) {
                Log.i("MoodRequestData", "MOOD_CHAIN product_config onStringResponse:" + t);
                ProductConfig productConfig = null;
                try {
                    productConfig = new Gson().fromJson(t, ProductConfig.class);
                    if (productConfig.getBackState() == 200) {
                            // getDetail() is stored even when it is null, which clears any earlier
                            // product config.
                            MoodWriteBagDataConfig.INSTANCE.setProductConfigBean(productConfig.getDetail());
                            if (callback != null) {
                                callback.onSuccess(t);
                            }
                    } else {
                        AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                        requestProductConfig(callback);
                    }
                } catch (Exception e) {
                    AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                    retryLater(() -> requestProductConfig(callback));
                }
            }
            @Override
            public void onError(String s) {
                Log.i("MoodRequestData", "MOOD_CHAIN product_config onErr:" + s);
                retryLater(() -> requestProductConfig(callback));
            }
        });
    }

    /**
     * Fetches the node list, gives each node a random speed value and stores the list.
     */
    public void requestNodeList(MoodCallback callback) {
        String apiPath = "/software/openplatform/appliance/release1/nodepoint/getList?appId=YOUR_APP_ID&facilityNo=" +
                AppUtils.getDeviceId(appContext) + "&tongue=en";
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new MoodStringCallback() {
            @Override
            public void onStringResponse(String t) {
                Log.i("MoodRequestData", "MOOD_CHAIN list_node onStringResponse:" + t);
                ListNode listNode = null;
                try {
                    listNode = new Gson().fromJson(t, ListNode.class);
                    if (listNode.getShip() == 200) {
                        ArrayList<ListNode.ListNodeBean> pointList = listNode.getIntel();
                        // A 200 reply with no list still reports success, but the stored list is
                        // left as it was.
                        if(pointList != null) {
                            for (ListNode.ListNodeBean pointListBean : pointList) {
                                if(pointListBean == null) {
                                    continue;
                                }
                                // Math.random() is in [0, 1), and the int cast truncates, so the
                                // value is 0 to 499. For example, 0.9993 * 500 = 499.65 gives 499.
                                int finalSpeed = (int) (Math.random() * 500);
                                pointListBean.setSpeedValue(String.valueOf(finalSpeed));
                            }
                            // The list stored is the parsed list itself, null entries included.
                            MoodWriteBagDataConfig.INSTANCE.setListNodeBean(pointList);
                        }
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    } else {
                        AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                        requestNodeList(callback);
                    }
                } catch (Exception e) {
                    AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                    retryLater(() -> requestNodeList(callback));
                }
            }
            @Override
            public void onError(String s) {
                Log.i("MoodRequestData", "MOOD_CHAIN list_node onErr:" + s);
                retryLater(() -> requestNodeList(callback));
            }
        });
    }

    /**
     * Requests the service information for node id, sending the stored mood timestamp as
     * installationtime.
     */
    public void requestServiceInfo(MoodCallback callback, String id) {

        // The stored bean is cleared first, so readers see null until a 200 reply stores a new
        // one. A retry through ServiceInfoCallback clears it again.
        MoodWriteBagDataConfig.INSTANCE.setServiceInfoBean(null);
        long installationTime = MoodWriteBagDataConfig.INSTANCE.getMoodTimestamp();
        String apiPath = "/internet/opensite/software/version1/service/getInformation?applyKey=YOUR_APP_ID&agreement=0&deviceNo=" +
                AppUtils.getDeviceId(appContext) + "&panelPointId=" + id + "&installationtime=" + installationTime + "&state=" + AppUtils.getCountryCode(appContext);

        // The callback carries id, so a retry asks for the same node.
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new ServiceInfoCallback(callback, this, id));
    }

    /**
     * Sends id as the addressIp query value, exactly as given. IpConfigCallback keeps the callback
     * and id for any retry.
     */
    public void requestIpConfig(MoodCallback callback, String id) {
        String apiPath = "/middleground/dotcloud/apps/edition1/getIp/getconfig?addressIp=" + id + "&applyKey=YOUR_APP_ID";
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new IpConfigCallback(callback, this, id));
    }

    /**
     * Sends ad fields and device details, and takes no callback: a 200 reply only logs, while
     * other outcomes resend. With a null bean, every ad field is sent as an empty string.
     */
    public void requestIntrinsicValue(AdvertisementList.AdvertisementListBean advertisementListBean) {
        String numer = "";
        String posterKey = "";
        String posterType = "";
        String fund = "";
        String exactitudeClass = "";
        String advertising_value = "";
        String nationality = "";
        if(advertisementListBean != null) {
            numer = advertisementListBean.getNumer();
            posterKey = advertisementListBean.getPosterId();
            // posterType is built with String.valueOf and added to the path without
            // percent-encoding.
            posterType = String.valueOf(advertisementListBean.getInfoMold());
            fund = advertisementListBean.getFund();
            exactitudeClass = advertisementListBean.getExactitudeClass();
            advertising_value = advertisementListBean.getAdvertisingValue();
            nationality = advertisementListBean.getNationality();
        }
        // Free-text values are percent-encoded, so a model name with spaces or an ad field with '&' keeps
        // the URL whole.
        String apiPath = "/internet/terrace/apply/release1.0/IPAddress/intrinsicvalue?numer=" + Uri.encode(numer) +
                "&posterKey=" + Uri.encode(posterKey) +
                "&posterType=" + posterType +
                "&fund=" + Uri.encode(fund) +
                "&exactitudeClass=" + Uri.encode(exactitudeClass) +
                "&advertisingValue=" + Uri.encode(advertising_value) +
                "&nationality=" + Uri.encode(nationality) +
                "&engineId=" + AppUtils.getDeviceId(appContext) +
                "&softwareKey=YOUR_APP_ID" +
                "&systemVersion=" + Uri.encode(Build.VERSION.RELEASE) +
                "&phoneNum=" + Uri.encode(Build.MODEL) +
                "&phoneLogo=" + Uri.encode(Build.BRAND) +
                "&ver=1.1.2" +
                "&ggId=" + AppUtils.token;
        MoodApiClient.getInstance(appContext).sendRequest(apiPath, new MoodStringCallback() {
            @Override
            public void onStringResponse(String t) {
                Log.i("MoodRequestData", "MOOD_CHAIN intrinsic_value onStringResponse:" + t);
                IntrinsicValueLog intrinsicValueLog;
                try {
                    intrinsicValueLog = new Gson().fromJson(t, IntrinsicValueLog.class);
                    // Only a non-200 status acts here. A 200 reply needs nothing further.
                    if (intrinsicValueLog.getReturnStatus() != 200) {
                        AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                        requestIntrinsicValue(advertisementListBean);
                    }
                } catch (Exception e) {
                    AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                    retryLater(() -> requestIntrinsicValue(advertisementListBean));
                }
            }
            @Override
            public void onError(String s) {
                Log.i("MoodRequestData", "MOOD_CHAIN advertisement_list onErr:" + s);
                retryLater(() -> requestIntrinsicValue(advertisementListBean));
            }
        });
    }

    /**
     * Builds the "marry_do" event parameters, including the stored mood timestamp as rigTiming,
     * and hands them to uploadRecorderLog.
     */
    public void reportMarryEvent(String packingId, String hardwareId, String backState, String defeatReason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("affairName", "marry_do");
        params.put("utilityNum", "YOUR_APP_ID");
        params.put("macId", AppUtils.getDeviceId(appContext));
        // The Android ID comes from Settings.Secure for the app's content resolver.
        params.put("andUid", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("packingId", packingId);
        params.put("region", AppUtils.getCountryCode(appContext));
        params.put("googleAdsense", AppUtils.token);
        params.put("iosFa", "idfa");
        params.put("deliver", AppUtils.getLanguageCode(appContext));
        params.put("hardwareId", hardwareId);
        params.put("backState", backState);
        params.put("defeatReason", defeatReason);
        params.put("versions", "1.1.2");
        // rigTiming is the stored mood timestamp written as a decimal string.
        params.put("rigTiming", String.valueOf(MoodWriteBagDataConfig.INSTANCE.getMoodTimestamp()));
        uploadRecorderLog(params);
    }

    /**
     * Builds event parameters named affairName. Ad details come from the poster bean and the
     * single bean when they are present.
     */
    public void reportAffairEvent(String affairName, AdvertisementList.AdvertisementListBean posterAdvertisementListBean, AdvertisementList.AdvertisementListBean singleAdvertisementListBean, String defeatReason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("affairName", affairName);
        params.put("utilityNum", "YOUR_APP_ID");
        params.put("macId", AppUtils.getDeviceId(appContext));
        params.put("andUid", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("region", AppUtils.getCountryCode(appContext));
        params.put("googleAdsense", AppUtils.token);
        params.put("iosFa", "idfa");
        params.put("deliver", AppUtils.getLanguageCode(appContext));
        params.put("defeatReason", defeatReason);
        // When a bean is null, its keys are left out of the map instead of being sent empty.
        if(posterAdvertisementListBean != null) {
            params.put("advertiseKey", posterAdvertisementListBean.getPosterId());
            params.put("hardwareId", posterAdvertisementListBean.getHardwareId());
            params.put("packingId", posterAdvertisementListBean.getNodeid());
        }
        if(singleAdvertisementListBean != null) {
            params.put("provider", singleAdvertisementListBean.getPlateType());
            params.put("adtitle", singleAdvertisementListBean.getAdvertiseTypeTitle());
            params.put("adsPosition", singleAdvertisementListBean.getAdslie());
        }
        params.put("versions", "1.1.2");
        uploadRecorderLog(params);
    }

    /**
     * POSTs params to the log endpoint and resends them until a reply has turnBack 200.
     */
    public void uploadRecorderLog(HashMap<String, String> params) {
        MoodApiClient apiClient = MoodApiClient.getInstance(appContext);
        // The callback holds the same params map, so each retry posts identical parameters.
        MoodStringCallback recorderCallback = new MoodStringCallback() {
            @Override
            public void onStringResponse(String t) {
                Log.i("MoodRequestData", "MOOD_CHAIN recorder_log onStringResponse:" + t);
                RecorderLog recorderLog;
                try {
                    recorderLog = new Gson().fromJson(t, RecorderLog.class);
                    if (recorderLog.getTurnBack() != 200) {
                        AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                        uploadRecorderLog(params);
                    }
                } catch (Exception e) {
                    AppUtils.updateMoodData(appContext, System.currentTimeMillis());
                    retryLater(() -> uploadRecorderLog(params));
                }
            }
            @Override
            public void onError(String s) {
                Log.i("MoodRequestData", "MOOD_CHAIN recorder_log onErr:" + s);
                retryLater(() -> uploadRecorderLog(params));
            }
        };
        // Create the client's request queue on first use.
        if (apiClient.requestQueue == null) {
            apiClient.requestQueue = Volley.newRequestQueue(MoodApiClient.appContext);
        }
        // Each call, including each retry, starts its own thread for JsonPostTask. The base URL
        // comes from the system property moodchain.log.base, falling back to the built-in default
        // when it is unset.
        new Thread(new JsonPostTask(apiClient,
                System.getProperty("moodchain.log.base", "https://logs.example") + "/central/platform/apply/edition1/usemame/recorder", recorderCallback, params))
                .start();
    }
}
