/*
 * Shows the list of server nodes, a header for the node chosen by AppUtils.findUsBean, and a
 * ping-based speed test, and opens MoodChainActivity for the chosen node. Nodes come from the
 * MoodWriteBagDataConfig cache; when that cache is empty, requestNodeList fetches them and
 * onSuccess redraws from the refilled cache. The VPN service is bound in initializeView and
 * unbound in onDestroy, and its binder is held in vpnService. Leaving by back or by opening a node
 * runs the interstitial flow in showAd, with ad position "1" or "3" taken from the stored VPN
 * status.
 */
package com.belvevel.feeling.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.compose.ui.node.PingUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mood.AppUtils;
import app.mood.MoodPrefs;
import app.net.MoodRequestData;
import app.vpn.ui.BaseActivity;
import app.vpn.ui.ServerSwitchConfirmListener;

import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import adapter.NodeListAdapter;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.HashMap;

import app.adcallbacks.AdCallback;
import callback.MoodCallback;
import callback.NodeDataListener;

import vpn.reliable.moodchain.R;

public class MoodChainNodeActivity extends BaseActivity implements View.OnClickListener, NodeDataListener, MoodCallback, AdCallback {
    public static final int defaultValue = 0;
    public ImageView backButton, mapButton;
    public TextView countryName, speedText;
    public ImageView countryIcon;
    public NodeListAdapter nodeAdapter;
    public RecyclerView nodeList;
    public APNGDrawable speedAnimation;
    public ImageView speedTestImage;
    public LinearLayout currentRouteLayout;
    public RelativeLayout speedTestLayout;
    public IOpenVPNServiceInternal vpnService;
    public ListNode.ListNodeBean selectedNode;
    /**
     * Points vpnService at the bound service's interface between connect and disconnect. It is
     * null before binding completes and after the service drops.
     */
    public final ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    public void onSuccess(String hint) {
        // The hint string is not used. The list shown is whatever the shared cache holds when this
        // callback runs.
        ArrayList<ListNode.ListNodeBean> listNodeBean = MoodWriteBagDataConfig.INSTANCE.getListNodeBean();
        showNodes(listNodeBean);
    }

    public void openNode(ListNode.ListNodeBean selectedNode) {
        // A null node, as when findUsBean found none, makes the header tap do nothing.
        if (selectedNode == null) return;
        // Requests service info for the node's evidence id with no callback. It then starts
        // MoodChainActivity with the node and the fixed code 99 as extras.
        MoodRequestData.getInstance(this).requestServiceInfo(null, selectedNode.getEvidenceId());

        Intent intent = new Intent(this, MoodChainActivity.class);
        intent.putExtra("sp_mood_go_to_act_bean", selectedNode);
        intent.putExtra("sp_mood_go_to_act_code", 99);
        startActivity(intent);

        boolean showAd = GuangGaoRequestUtils.getInstance(this).shouldRequestAd("2");
        HashMap<String, AdvertisementList.AdvertisementListBean> adBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();

        // The ad step runs only when an ad map exists and the stored status is CONNECTED, always
        // at position "3". The screen finishes either way.
        if (adBean.size() != 0){
            String connectionStatus = MoodPrefs.getInstance(this).getVpnConnectionStatus();
            if (connectionStatus.equals("CONNECTED")) {
                showAd(showAd, adBean, connectionStatus, "3");
            }
        }

        finish();
    }

    @Override
    public void onAdSuccess(boolean connected) {
        AdvertisementList.AdvertisementListBean interAdBean = GuangGaoRequestUtils.getInstance(this).getInterAdBean();

        String putPosition = "1";

        if (connected){
            putPosition = "3";
        }

        if (interAdBean != null){
            mInterstitialAd = interAdBean.getInterstitialAd();
            AdReporter.getInstance(this).showInterstitial(interAdBean,"2", putPosition);
        }
    }

    @Override
    public void onAdFail(String error) {

    }

    @Override
    public void onAdNativeLoading(String meg) {

    }

    @Override
    public int loadLayoutId() {
        return R.layout.mood_node_activity;
    }

    @Override
    public void initializeView() {
        // BIND_AUTO_CREATE creates the service if needed. onDestroy unbinds this same connection.
        Intent intent = new Intent(getBaseContext(), OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
        TextView title = findViewById(R.id.web_title);
        backButton = findViewById(R.id.mood_left);
        mapButton = findViewById(R.id.mood_map_right);
        countryIcon = findViewById(R.id.mood_node_country_icon);
        countryName = findViewById(R.id.mood_node_country_name);
        speedText = findViewById(R.id.mood_node_speed);
        LinearLayout countrySelectionLayout = findViewById(R.id.mood_country_ll);
        currentRouteLayout = findViewById(R.id.mood_current_route);
        nodeList = findViewById(R.id.mood_nood);
        speedTestImage = findViewById(R.id.test_speed);
        speedTestLayout = findViewById(R.id.test_speed_rl);
        backButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        currentRouteLayout.setOnClickListener(this);
        // A span of 1 gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        nodeList.setLayoutManager(gridLayoutManager);
        nodeAdapter = new NodeListAdapter(this, this);
        nodeList.setAdapter(nodeAdapter);
    }

    @Override
    public void initializeData() {
        ArrayList<ListNode.ListNodeBean> listNodeBean = MoodWriteBagDataConfig.INSTANCE.getListNodeBean();
        // An empty cache triggers a network fetch that calls back into onSuccess. Otherwise the
        // cached nodes are shown at once.
        if (listNodeBean.size() == 0) {
            MoodRequestData.getInstance(this).requestNodeList(this);
        } else {
            showNodes(listNodeBean);
        }
        Intent intent = getIntent();
        // The value 1003 opens the speed-test flow straight away. Any other value, or no extra
        // (default 0), only shows the list.
        int speedTest = intent.getIntExtra("sp_menu_speed_key", 0);
        if (speedTest == 1003) { // 显示测速弹窗
            showSpeedTestDialog();
        }
    }


    public void showNodes(ArrayList<ListNode.ListNodeBean> nodes) {
        // The adapter gets a shallow copy, so changes to the caller's list do not alter what it
        // holds. The node objects are shared, though, so speed values written later appear on the
        // next redraw.
        ArrayList<ListNode.ListNodeBean> copy = new ArrayList<ListNode.ListNodeBean>(nodes);
        selectedNode = AppUtils.findUsBean();
        if (selectedNode != null) {
            countryIcon.setImageResource(AppUtils.getMipmapId(this, selectedNode.getSweetlyName()));
            countryName.setText(selectedNode.getNodeTitle().get("en"));
            String speedValue = selectedNode.getSpeedValue();
            String formattedSpeed;
            // A null or empty speed shows "N/A". A ping result of "45" shows as "45ms".
            if (TextUtils.isEmpty(speedValue)) {
                formattedSpeed = "N/A";
            } else {
                formattedSpeed = String.format("%sms", speedValue);
            }
            speedText.setText(formattedSpeed);
        }
        // Replaces the adapter's contents in place and redraws the whole list.
        nodeAdapter.nodes.clear();
        nodeAdapter.nodes.addAll(copy);
        nodeAdapter.notifyDataSetChanged();
    }

    /**
     * Starts one background thread per node, and each thread writes its ping result into its node.
     * Meanwhile speed.png plays once as an animated PNG.
     */
    public void startSpeedTest(ArrayList<ListNode.ListNodeBean> nodes) {
        speedTestLayout.setVisibility(View.VISIBLE);
        AssetStreamLoader animationLoader = new AssetStreamLoader(this, "speed.png");
        speedAnimation = new APNGDrawable(animationLoader);
        speedTestImage.setImageDrawable(speedAnimation);
        speedAnimation.setLoopLimit(1);
        speedAnimation.start();
        for (ListNode.ListNodeBean node : nodes) {
            new Thread(new SpeedTestTask(node)).start();
        }
        // After 2000 ms the list is redrawn with whatever speeds have been written by then. A ping
        // that finishes later updates its node, but the result is not shown until another
        // showNodes call.
        speedTestImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNodes(nodes);
                speedTestLayout.setVisibility(View.GONE);
                if (speedAnimation != null) {
                    speedAnimation.stop();
                    speedAnimation.reset();
                }
            }
        }, 2000);

    }

    public void showSpeedTestDialog() {
        ArrayList<ListNode.ListNodeBean> listNodeBean = MoodWriteBagDataConfig.INSTANCE.getListNodeBean();
        if (listNodeBean.size() == 0){
            return;
        }
        String connectionStatus = MoodPrefs.getInstance(this).getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
        // While connected, the user must confirm in a dialog before ServerSwitchConfirmListener
        // receives the node list. When not connected, the test starts at once.
        if (connectionStatus.equals("CONNECTED")) { // 弹出提示框
            View dialogView = LayoutInflater.from(this).inflate(R.layout.mood_dialog_test, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
            TextView content = dialogView.findViewById(R.id.dialog_test_title);
            content.setText(R.string.mood_node_dialog_speed_content);
            dialogView.findViewById(R.id.dialog_test_cancel).setOnClickListener(new DialogDismissListener(dialog));
            dialogView.findViewById(R.id.dialog_test_yes).setOnClickListener(new ServerSwitchConfirmListener(this, dialog, listNodeBean));
            // Makes the window background transparent so only the inflated layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } else {
            startSpeedTest(listNodeBean);
        }
    }

    @Override
    public void onBackPressed() {
        // shouldRequestAd("2") decides only whether the ad is shown. The fetch or report in showAd
        // happens whenever an ad map exists.
        boolean showAd = GuangGaoRequestUtils.getInstance(this).shouldRequestAd("2");
        HashMap<String, AdvertisementList.AdvertisementListBean> adBean = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();

        if (adBean.size() != 0){
            String connectionStatus = MoodPrefs.getInstance(this).getVpnConnectionStatus();
            String putPosition = "1";
            // CONNECTED gives position "3". DEFAULT, CONNECTING and any other status keep "1".
            switch (connectionStatus){
                case "DEFAULT":
                    putPosition = "1";
                    break;
                case "CONNECTING":
                    putPosition = "1";
                    break;
                case "CONNECTED":
                    putPosition = "3";
                    break;
            }

            showAd(showAd, adBean, connectionStatus, putPosition);
        }
        // The screen closes after the ad step whether or not an ad was shown.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back button goes through onBackPressed so it gets the same ad step. The map button
        // starts the speed-test flow, and the header opens the selected node.
        switch (v.getId()) {
            case R.id.mood_left:
                onBackPressed();
                break;

            case R.id.mood_map_right:
                showSpeedTestDialog();
                break;

            case R.id.mood_current_route:
                openNode(selectedNode);
                break;
        }
    }



    /**
     * Uses the cached interstitial if GuangGaoRequestUtils holds one, reporting it with screen
     * code "2". Otherwise it requests the ad mapped to putPosition, with this activity receiving
     * onAdSuccess.
     */
    public void showAd(boolean isShowAd, HashMap<String, AdvertisementList.AdvertisementListBean> adBean, String connectionStatus, String putPosition){
        AdvertisementList.AdvertisementListBean interBeanData = GuangGaoRequestUtils.getInstance(this).getInterAdBean();

        if (interBeanData == null){
            AdRequester.getInstance(this).requestInterstitialAd(adBean.get(putPosition), this);
        } else {
            mInterstitialAd = interBeanData.getInterstitialAd();
            AdReporter.getInstance(this).showInterstitial(interBeanData,"2", putPosition);
        }

        // The ad shows only when isShowAd is true, the status is not CONNECTING, and
        // mInterstitialAd is set at this moment. The flag sp_mood_guang_gao_open_start is set true
        // just before showing.
        if (isShowAd){
            if (!connectionStatus.equals("CONNECTING")){
                if (mInterstitialAd != null) {
                    MoodPrefs.getInstance(this).putBoolean("sp_mood_guang_gao_open_start", true);
                    mInterstitialAd.show(this);
                }
            }
        }
    }

    /**
     * Pings one node's zone address on its own thread and stores the returned string as that
     * node's speed value.
     */
    class SpeedTestTask implements Runnable {
        private final ListNode.ListNodeBean node;

        public SpeedTestTask(ListNode.ListNodeBean node) {
            this.node = node;
        }

        @Override
        public void run() {
            String averageSpeed = PingUtils.ping(node.getZoneAddress());
            node.setSpeedValue(averageSpeed);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the connection bound in initializeView.
        unbindService(vpnConnection);
    }


}
