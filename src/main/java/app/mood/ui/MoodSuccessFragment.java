/*
 * Screen shown after a successful connection. It shows the server flag and name, a chronometer of
 * total connected time, and download and upload totals pushed by VpnStatus. It registers for those
 * totals when the view is created and unregisters in onDestroy. The button opens the speed test
 * screen, then tries to show an interstitial. The interstitial comes from a cached bean or from a
 * request with this fragment as the AdCallback, whose onAdSuccess picks up the newly stored bean.
 * The native ad slot is handled by MoodBaseFragment.
 */
package app.mood.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.mood.AppUtils;
import app.mood.MoodPrefs;

import com.belvevel.feeling.activities.MoodChainSpeedActivity;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import interstitial.InterstitialAdHolder;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;

import app.adcallbacks.AdCallback;

import vpn.reliable.moodchain.R;

public class MoodSuccessFragment extends MoodBaseFragment implements VpnStatus.ByteCountListener, View.OnClickListener, AdCallback {
    public ListNode.ListNodeBean moodNode;
    public TextView uploadText;
    public TextView downloadText;
    public TextView countryNameText;
    public ImageView countryIcon;
    public Chronometer connectTimer;
    public ImageView reportButtonAnim;
    /**
     * Set from a cached or freshly loaded bean; cleared in onDestroy.
     */
    public InterstitialAdHolder interstitialAd;
    /**
     * Stays null when no activity was attached at view creation, which onDestroy checks.
     */
    public APNGDrawable animDrawable;


    @Override
    public final void onAdNativeLoading(String slot) {

    }

    /**
     * Callback for requestInterstitialAd in onClick; it reads the bean stored in
     * GuangGaoRequestUtils rather than a parameter.
     */
    @Override
    public final void onAdSuccess(boolean isNativeAd) {
        Context context = getActivity();
        GuangGaoRequestUtils utils = GuangGaoRequestUtils.getInstance(context);
        AdvertisementList.AdvertisementListBean bean = GuangGaoRequestUtils.getInterAdBean();
        String placeID = "19";
        // "3" when the flag is true and "1" otherwise, matching the connected/disconnected choice
        // in onClick.
        String adSlot = isNativeAd ? "3" : "1";
        if (bean != null) {
            interstitialAd = bean.getInterstitialAd();
            // The ad is only stored and reported here; show is called only from onClick.
            AdReporter.getInstance(context).showInterstitial(bean, placeID, adSlot);
        }
    }

    @Override
    public final void onAdFail(String slot) {

    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_bt_gop: {
                FragmentActivity context = getActivity();
                // Detached fragment: the click does nothing.
                if (context != null) {
                    Intent intent = new Intent(getActivity(), MoodChainSpeedActivity.class);
                    intent.putExtra("sp_mood_go_to_act_bean", moodNode);
                    // The speed test screen starts first, whether or not an ad follows.
                    startActivity(intent);
                    String placeID = "19";
                    AdvertisementList.AdvertisementListBean bean = GuangGaoRequestUtils.getInstance(context).getInterAdBean();
                    HashMap<String, AdvertisementList.AdvertisementListBean> adMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
                    // With an empty ad config, neither a request nor a show happens.
                    if (adMap.size() != 0) {
                        String status = MoodPrefs.getInstance(context).getVpnConnectionStatus();
                        // "CONNECTED" gives slot "3", anything else "1".
                        String adSlot = status.equals("CONNECTED") ? "3" : "1";
                        if (bean == null) {
                            // If the load completes later, the check below sees only the
                            // interstitialAd already held from an earlier bean, or null.
                            AdRequester.getInstance(context).requestInterstitialAd(adMap.get(adSlot), this);
                        } else {
                            interstitialAd = bean.getInterstitialAd();
                            AdReporter.getInstance(context).showInterstitial(bean, placeID, adSlot);
                        }
                        // Place "19" decides whether an interstitial may be shown at all.
                        boolean showAD = GuangGaoRequestUtils.getInstance(context).shouldRequestAd(placeID);
                        if (showAD && interstitialAd != null) {
                            // Set before show so MoodBaseFragment.onResume skips native ad
                            // loading.
                            MoodPrefs.getInstance(context).putBoolean("sp_mood_guang_gao_open_start", true);
                            interstitialAd.show(context);
                        }
                    }
                }

            }
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mood_success_fragment, container, false);
        MoodWriteBagDataConfig.INSTANCE.setMenu_report_point(true);
        connectTimer = root.findViewById(R.id.mood_chr);
        downloadText = root.findViewById(R.id.mood_report_download);
        uploadText = root.findViewById(R.id.mood_report_up);
        adContainer = root.findViewById(R.id.mood_frag);
        countryIcon = root.findViewById(R.id.mood_report_country_icon);
        countryNameText = root.findViewById(R.id.mood_report_country_name);
        TextView countryStatusText = root.findViewById(R.id.mood_report_country_status);
        // The offset is now minus the saved connection start, and about 0 when none is saved. A
        // connection made 90000 ms ago gives 90000.
        long reUseTimeMillis = System.currentTimeMillis() - MoodPrefs.getInstance(getContext()).getLong("sp_mood_value_vpn_conn_time", System.currentTimeMillis());
        // ConnectTimeTickListener subtracts this base from System.currentTimeMillis, so it must
        // come from that clock and not from elapsedRealtime.
        connectTimer.setBase(System.currentTimeMillis());
        connectTimer.start();
        connectTimer.setOnChronometerTickListener(new ConnectTimeTickListener(this, reUseTimeMillis));
        reportButtonAnim = root.findViewById(R.id.report_bt_gop_anim);
        TextView retestTextView = root.findViewById(R.id.mood_report_download_test);
        root.findViewById(R.id.report_bt_gop).setOnClickListener(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AssetStreamLoader loader = new AssetStreamLoader(activity, "apngDrawableBtn.png");
            animDrawable = new APNGDrawable(loader);


            reportButtonAnim.setImageDrawable(animDrawable);
            // Plays the animation once.
            animDrawable.setLoopLimit(1);
            animDrawable.start();
        }

        // Registered here and removed in onDestroy; updateByteCount posts to the UI thread before
        // touching views.
        VpnStatus.addByteCountListener(this);

        // Fetch arguments from bundle and set title
        Bundle args = getArguments();
        if (args != null) {
            moodNode = (ListNode.ListNodeBean) args.getSerializable("sp_mood_go_to_act_bean");
            // Initial totals come from the arguments and are shown until the first byte count
            // update replaces them.
            String downloadStr = args.getString("sp_mood_go_to_act_report_download");
            String uploadStr = args.getString("sp_mood_go_to_act_report_upload");
            downloadText.setText(downloadStr);
            uploadText.setText(uploadStr);
            if (moodNode != null) {
                countryIcon.setImageResource(AppUtils.getMipmapId(getContext(), moodNode.getSweetlyName()));
                countryNameText.setText(moodNode.getNodeTitle().get("en"));
            }
        }
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters so VpnStatus stops calling into a destroyed fragment.
        VpnStatus.removeByteCountListener(this);
        interstitialAd = null;
        connectTimer.stop();
        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    @Override
    public final void updateByteCount(long in, long out, long diffIn, long diffOut) {
        final FragmentActivity activity = getActivity();
        // Detached: the update is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Received bytes (in) fill the download text and sent bytes (out) the upload text.
                // The format "%1$s" returns the formatted size unchanged.
                String value = String.format("%1$s", OpenVPNService.humanReadableByteCount(in, false, activity.getResources()));
                String outString = String.format("%1$s", OpenVPNService.humanReadableByteCount(out, false, activity.getResources()));
                downloadText.setText(value);
                uploadText.setText(outString);
            }
        });
    }
}
