/*
 * Handles the reply to an IP config request by parsing the JSON into IpConfig, storing its data in
 * the write config singleton and passing the raw text on to the caller's callback. It holds the
 * callback, the MoodRequestData that sent the request and the address queried, so each retry calls
 * requestIpConfig again with the same arguments and the same callback.
 */
package app.net;

import android.util.Log;

import com.google.gson.Gson;
import com.belvevel.feeling.mooddata.IpConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import app.mood.AppUtils;

import callback.MoodCallback;
import callback.MoodStringCallback;

public final class IpConfigCallback implements MoodStringCallback {

    public final MoodRequestData requestData;
    public final MoodCallback callback;
    public final String ip;

    public IpConfigCallback(MoodCallback callback, MoodRequestData requestData, String ip) {
        this.requestData = requestData;
        this.callback = callback;
        this.ip = ip;
    }

    @Override
    public void onStringResponse(String t) {
        Log.i("MoodRequestData", "MOOD_CHAIN ip_config onStringResponse:" + t);
        IpConfig ipConfig = null;
        try {
            // Gson returns null for an empty body, so getCondition() then throws and the catch
            // schedules the delayed retry.
            ipConfig = new Gson().fromJson(t, IpConfig.class);
            // Only status 200 stores getDataInfo() and reports success. Any other status or an
            // exception stamps the time and requests again, while onError requests again without
            // stamping; the exception and onError wait RETRY_DELAY_MS first.
            if (ipConfig.getCondition() == 200) {
                MoodWriteBagDataConfig.INSTANCE.setIpConfigBean(ipConfig.getDataInfo());
                // A null callback is allowed, and the data is still stored before this check.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            } else {
                AppUtils.updateMoodData(MoodRequestData.appContext, System.currentTimeMillis());
                requestData.requestIpConfig(callback, ip);
            }
        } catch (Exception e) {
            AppUtils.updateMoodData(MoodRequestData.appContext, System.currentTimeMillis());
            MoodRequestData.retryLater(() -> requestData.requestIpConfig(callback, ip));
        }
    }

    @Override
    public void onError(String s) {
        Log.i("MoodRequestData", "MOOD_CHAIN ip_config onErr:" + s);
        MoodRequestData.retryLater(() -> requestData.requestIpConfig(callback, ip));
    }
}
