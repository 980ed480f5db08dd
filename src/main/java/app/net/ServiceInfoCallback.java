/*
 * Handles the reply to a service info request. On status 200 it reads the node address from the
 * bean's config text, tags the bean with that address and the requested node id, and stores it in
 * the write config singleton. Non-200 replies and parse failures call requestServiceInfo again
 * with the same callback and node id.
 */
package app.net;

import android.util.Log;

import com.google.gson.Gson;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ServiceInfo;

import app.mood.AppUtils;

import callback.MoodCallback;
import callback.MoodStringCallback;

public final class ServiceInfoCallback implements MoodStringCallback {

    public final MoodRequestData requestData;
    public final String nodeId;
    public final MoodCallback callback;

    public ServiceInfoCallback(MoodCallback callback, MoodRequestData requestData, String nodeId) {
        this.requestData = requestData;
        this.nodeId = nodeId;
        this.callback = callback;
    }

    @Override
    public void onStringResponse(String t) {
        Log.i("MoodRequestData", "MOOD_CHAIN service_info onStringResponse:" + t);
        ServiceInfo serviceInfo = null;
        try {
            serviceInfo = new Gson().fromJson(t, ServiceInfo.class);
            if (serviceInfo.getShip() == 200) {
                ServiceInfo.ServiceInfoBean serviceInfoBean = serviceInfo.getInformation();
                // Without information, nothing is stored, so the bean cleared by
                // requestServiceInfo stays null, yet success is still reported.
                if(serviceInfoBean != null) {
                    String skinnyParam = serviceInfoBean.getSkinnyParam();
                    String nodeIp = "";
                    // For example, "remote node.example 1194" splits on single spaces to give
                    // "node.example". Without "remote", substring(-1) throws, and if nothing
                    // follows "remote", [1] is out of range. Either way the catch retries after
                    // the delay.
                    if(skinnyParam != null) {
                        // The node address is the token following "remote" in the config text.
                        nodeIp = skinnyParam.substring(skinnyParam.indexOf("remote")).split(" ")[1];
                    }
                    serviceInfoBean.setNodeIp(nodeIp);
                    serviceInfoBean.setNodeId(nodeId);
                    MoodWriteBagDataConfig.INSTANCE.setServiceInfoBean(serviceInfoBean);
                }

                if (callback != null) {
                    callback.onSuccess(t);
                }
            } else {
                AppUtils.updateMoodData(MoodRequestData.appContext, System.currentTimeMillis());
                requestData.requestServiceInfo(callback, nodeId);
            }
        } catch (Exception e) {
            AppUtils.updateMoodData(MoodRequestData.appContext, System.currentTimeMillis());
            MoodRequestData.retryLater(() -> requestData.requestServiceInfo(callback, nodeId));
        }
    }

    @Override
    public void onError(String s) {
        Log.i("MoodRequestData", "MOOD_CHAIN service_info onErr:" + s);
        MoodRequestData.retryLater(() -> requestData.requestServiceInfo(callback, nodeId));
    }
}
