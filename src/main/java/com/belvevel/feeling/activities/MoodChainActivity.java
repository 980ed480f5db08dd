/*
 * Drives the main VPN screen, where a tap on the central icon moves a connection status string
 * kept in MoodPrefs through DEFAULT, CONNECTING, CONNECTED and DISCONNECT, and the screen methods
 * read that stored string rather than a field to decide what to show. A connection starts from
 * onStatusClicked or setCurrentNode and goes into startVpn, which arms two timers and asks for VPN
 * consent; onActivityResult then parses the server config into a temporary OpenVPN profile and
 * launches it. OpenVPN state callbacks arrive in updateState, which may hold back the CONNECTED
 * step until an interstitial or native ad loads or a handler timeout fires. onConnected then
 * stores CONNECTED, starts the chronometer and opens the report page. Home native ads are
 * refreshed in onResume subject to a minimum interval, and the navigating and actionBlocked flags
 * make onClick ignore buttons until onResume or a state change clears them.
 */
package com.belvevel.feeling.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.belvevel.feeling.config.MoodService;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ProductConfig;
import com.belvevel.feeling.mooddata.ServiceInfo;
import com.belvevel.feeling.requestad.AdReporter;
import com.belvevel.feeling.requestad.AdRequester;
import com.belvevel.feeling.requestad.GuangGaoRequestUtils;

import skeleton.SkeletonScreen;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import app.adcallbacks.AdCallback;
import adlistener.AdClickListener;
import callback.MoodCallback;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import app.mood.AppUtils;
import app.mood.MoodPrefs;

import app.net.MoodRequestData;

import profile.ConnectionProfile;

import app.vpn.ui.BaseActivity;
import ui.ChronometerTickListener;
import app.vpn.ui.ClearServiceClickListener;
import app.vpn.ui.ConnectTimeoutTask;
import app.vpn.ui.InterstitialAdSuccessCallback;
import app.vpn.ui.InterstitialShowTask;
import app.vpn.ui.ExitDialogClickListener;
import app.vpn.ui.InterstitialAdCallback;
import app.vpn.ui.SpeedInterstitialCallback;
import app.vpn.ui.ResetConnectingTask;
import app.vpn.ui.SelectNodeClickListener;
import app.vpn.ui.ShowAdCallback;

import vpn.reliable.moodchain.R;

public class MoodChainActivity extends BaseActivity implements View.OnClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener, AdClickListener {
	/**
	 * Message code that the handler turns into a call to onConnected. It is sent with a delay as a
	 * fallback while a connection ad loads, or at once when the ad is ready.
	 */
	public static final int MSG_TIMEOUT = 852;

	public ImageView menuButton;
	public FrameLayout adContainer;
	public Chronometer timerView;
	public ImageView countryIcon;
	public TextView countryName;
	public LinearLayout countryLayout;
	public TextView statusText;
	public ImageView mapButton;
	public ImageView goButton;
	public ImageView mainIcon;
	public ImageView guideImage;
	public RelativeLayout iconLayout;
	public ImageView wbButton;
	public ImageView speedMain;
	public TextView uploadText;
	public TextView downloadText;
	public ImageView wbPoint;
	public ImageView speedMainPoint;

	/**
	 * Set after a connection succeeds or a native ad is clicked. It makes the next onResume skip
	 * the show-interval check and reload the home native ad, and onResume clears it there.
	 */
	public boolean refreshAdView = false;
	/**
	 * Limits onAdClick to one report per displayed native ad; onResume resets it whenever it
	 * requests or shows a new one.
	 */
	public boolean adClicked = false;
	/**
	 * True from startVpn until onResume, a DISCONNECTED state or the first CONNECTED state. While
	 * it is true, onClick ignores every button.
	 */
	public boolean navigating = false;
	/**
	 * Set while the system VPN consent screen is up, so onStop does not cancel the attempt and
	 * onResume skips the native ad reload. onResume clears it at its end.
	 */
	public boolean userPermissionPending = false;
	/**
	 * 0:默认
	 * 1:取消中
	 * 2:后台取消
	 */
	public int connectPhase = 0;
	/**
	 * Server info for currentNode. onActivityResult parses its config text, and setCurrentNode
	 * compares its node id with the node's evidence id to decide whether it must be fetched again.
	 */
	public ServiceInfo.ServiceInfoBean serviceInfo;
	/**
	 * For each attempt, timeoutTask is scheduled 30 s after startVpn and reconnectTask 60 s after
	 * it. cancelTimers cancels both once the attempt ends either way.
	 */
	public ResetConnectingTask timeoutTask;
	public Timer timeoutTimer;
	public ConnectTimeoutTask reconnectTask;
	public Timer reconnectTimer;
	/**
	 * sortAnim plays on the guide image while disconnected, stateAnim is the disconnect animation
	 * and connectingAnim the connecting one. Each is built from an asset when its state is shown.
	 */
	public APNGDrawable sortAnim;
	public APNGDrawable stateAnim;
	public APNGDrawable connectingAnim;
	/**
	 * Milliseconds already spent connected. initializeView restores it from the stored connect
	 * time when the screen is created while connected, and onConnected sets it back to zero.
	 */
	public long connectedDuration;

	/**
	 * Code from the last onNewIntent. It stays 99 only when that call showed the switch dialog or
	 * stopped a connecting tunnel, and NOPROCESS in updateState then shows connecting again.
	 */
	public long pendingGoAct;
	/**
	 * The selected node. refreshNodeView and loadCurrentNode also store it in
	 * MoodWriteBagDataConfig, which is where loadCurrentNode reads it back from.
	 */
	public ListNode.ListNodeBean currentNode;

	/**
	 * Lets openReport open the report page at most once per attempt. refreshNodeView and onStop
	 * clear it, and onConnected skips its whole success path while it is set.
	 */
	public boolean hasPendingReport;

	/**
	 * Binder to the OpenVPN service. It is null until the binding connects and again after a
	 * disconnect, and stopVpn does nothing while it is null.
	 */
	public IOpenVPNServiceInternal vpnService;
	/**
	 * Keeps vpnService in step with the binding made in initializeView: the binder is set on
	 * connect and set to null on disconnect.
	 */
	public final ServiceConnection vpnConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service) {
			IOpenVPNServiceInternal binder = IOpenVPNServiceInternal.Stub.asInterface(service);
			MoodChainActivity.this.vpnService = binder;
		}

		@Override
		public final void onServiceDisconnected(ComponentName arg0) {
			MoodChainActivity.this.vpnService = null;
		}
	};
	/**
	 * The native ad last shown on the home screen; onAdClick reads its slot from it and reports
	 * it.
	 */
	public AdvertisementList.AdvertisementListBean nativeAdBean;
	/**
	 * Runs on the main looper, so an onConnected triggered by a delayed MSG_TIMEOUT touches views
	 * on the UI thread. Messages with other codes are ignored.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TIMEOUT) {
				onConnected();
			}
		}
	};
	/**
	 * Skeleton placeholder shown in adContainer while a home native ad loads; showNativeAd hides
	 * it before it shows or clears the ad.
	 */
	public SkeletonScreen nativeAdView;
	/**
	 * 一旦点击了状态按钮、确认点击操作已经有效了、那么不能再重复点击了
	 * 用户有效进入的页面动作需要重置这个状态
	 */
	public boolean actionBlocked = false;

	/**
	 * 完成断开：打开报告页、按条件展示插屏、上报并复原UI
	 */
	public static void finishDisconnect(MoodChainActivity activity) {
		// The tunnel is stopped only now. onStatusClicked left it running while the disconnect
		// animation played.
		activity.stopVpn();
		if (activity.stateAnim != null) {
			activity.stateAnim.stop();
			activity.stateAnim.reset();
		}
		// Status 1 is passed only from this disconnect path. openReport does nothing if this
		// attempt already opened a report.
		activity.openReport(1);
		// If no interstitial was loaded during onStatusClicked, the cached one from
		// GuangGaoRequestUtils is taken and handed to AdReporter.showInterstitial with slot '4'.
		if (activity.mInterstitialAd == null) {
			GuangGaoRequestUtils.getInstance(activity);
			AdvertisementList.AdvertisementListBean connInterBean = GuangGaoRequestUtils.getInterAdBean();
			if (connInterBean != null) {
				activity.mInterstitialAd = connInterBean.getInterstitialAd();
				AdReporter.getInstance(activity).showInterstitial(connInterBean, "4", "1");
			}
		}
		// The interstitial is shown only when shouldRequestAd allows slot '4'. The open flag is
		// set first, so the next onResume skips reloading the home native ad.
		boolean showInter = GuangGaoRequestUtils.getInstance(activity).shouldRequestAd("4");
		if (activity.mInterstitialAd != null && showInter) {
			MoodPrefs.getInstance(activity);
			MoodPrefs.putBoolean("sp_mood_guang_gao_open_start", true);
			activity.mInterstitialAd.show(activity);
		}
		// Clears the block set in onStatusClicked's CONNECTED branch, so the buttons respond
		// again.
		activity.actionBlocked = false;
		// Both ids fall back to an empty string, so the report is sent even without a node or
		// server info.
		String evidenceId = activity.currentNode == null ? "" : activity.currentNode.getEvidenceId();
		String serverId = activity.serviceInfo != null ? activity.serviceInfo.getServerId() : "";
		MoodRequestData.getInstance(activity).reportMarryEvent(evidenceId, serverId, "4", "disconnected self");
		MoodPrefs.getInstance(activity);
		// Writing DEFAULT ends the DISCONNECT state that made further icon taps be ignored.
		MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		activity.statusText.setText(R.string.mood_icon_status_unconnect);
		activity.showDisconnectedState();
	}

	/**
	 * Starts one connection attempt. Callers must already hold serviceInfo for currentNode,
	 * because onActivityResult reads it. Setting navigating makes onClick ignore the buttons until
	 * onResume or a state change resets it.
	 */
	public final void startVpn() {
		navigating = true;
		// A new attempt (a node switch while connecting) ends the timers of the one before, or they
		// would fire into this one. A fresh Timer is needed for each attempt because a cancelled
		// Timer cannot schedule again.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
		}
		// Schedules the timeout task 30 s ahead and, below, the reconnect task 60 s ahead.
		// Whichever way the attempt ends, cancelTimers stops both.
		timeoutTimer = new Timer();
		timeoutTask = new ResetConnectingTask(this);
		timeoutTimer.schedule(timeoutTask, 1000 * 30);

		new Timer();
		reconnectTimer = new Timer();
		reconnectTask = new ConnectTimeoutTask(this);
		reconnectTimer.schedule(reconnectTask, 60 * 1000);

		// VpnService.prepare returns null when the app already holds VPN consent. In that case
		// onActivityResult is called directly with RESULT_OK; otherwise the system consent screen
		// is launched with request code 10012.
		Intent intent = VpnService.prepare(this);
		if (intent != null) {
			// Keeps onStop from cancelling the attempt while the consent screen covers this
			// activity.
			userPermissionPending = true;
			VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
			try {
				startActivityForResult(intent, 10012);
			} catch (ActivityNotFoundException ane) {
				// When no activity can grant consent, only an error is logged, and the status
				// stored by showConnecting stays as it is.
				VpnStatus.logError(R.string.no_vpn_support_image);
			}
		} else {
			onActivityResult(10012, RESULT_OK, null);
		}
	}

	/**
	 * 2点击操作后、若状态是未链接、那么进度动效启动等待、直到正在链接
	 * 1点击操作后、若状态是正在链接、那么此处需要先关闭动效、关闭链接回到未链接、
	 * 3点击操作后、若状态是已经链接、那么此处需要先开启动效、关闭链接回到正在未链接、链接结果异步更新状态
	 */
	public final void onStatusClicked() {
		// Reads the stored status string. Any value other than the three named cases, DEFAULT
		// included, falls to default and starts a new connection.
		MoodPrefs.getInstance(this);
		String stateSharePreference = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		switch (stateSharePreference) {
			// DISCONNECT lasts from the tap until the delayed InterstitialShowTask runs, so repeated
			// taps are ignored.
			case "DISCONNECT":
				// do nothing.
				return;
			case "CONNECTING":
				// Cancel while connecting. connectPhase 1 makes a later WAIT state in updateState
				// call stopVpn once more and then clear the phase.
				stopVpn();
				connectPhase = 1;
				cancelTimers();
				// Status 0 is also what updateState passes when an attempt fails before
				// connecting.
				openReport(0);
				String evidenceId = currentNode == null ? "" : currentNode.getEvidenceId();
				String serverId = serviceInfo != null ? serviceInfo.getServerId() : "";
				MoodRequestData.getInstance(this).reportMarryEvent(evidenceId, serverId, "2", "connecting self cancel");

				MoodPrefs.getInstance(this);
				MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
				statusText.setText(R.string.mood_icon_status_unconnect);
				showDisconnectedState();
				break;
			case "CONNECTED":
				// Tap while connected: the status becomes DISCONNECT and dis.png plays once, but
				// the tunnel keeps running until InterstitialShowTask continues.
				statusText.setText(R.string.mood_icon_status_disconnect);

				MoodPrefs.getInstance(this);
				MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DISCONNECT");

				mainIcon.setImageDrawable(stateAnim = new APNGDrawable(new AssetStreamLoader(this, "dis.png")));
				stateAnim.setAutoPlay(false);
				stateAnim.start();
				// Every button stays blocked until finishDisconnect or onResume clears this flag.
				actionBlocked = true;
				// Ads are prepared only when the ad map is loaded. A missing cached interstitial
				// for slot '4' is requested with InterstitialAdSuccessCallback, and a cached one
				// goes into mInterstitialAd at once. A native ad for slot '6' is also requested
				// when none is cached.
				MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
				HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = config.getAdvertisementMap();
				if (advertisementMap.size() != 0) {
					AdvertisementList.AdvertisementListBean connInterBean = config.getConnInterBean();
					if (connInterBean == null) {
						AdRequester.getInstance(this).requestInterstitialAd(advertisementMap.get("4"), new InterstitialAdSuccessCallback(this));
					} else {
						mInterstitialAd = connInterBean.getInterstitialAd();
						AdReporter.getInstance(this).showInterstitial(connInterBean, "4", "1");
					}
					HashMap<String, AdvertisementList.AdvertisementListBean> adMap = config.getAdvertisementMap();
					if (adMap.size() != 0 && config.getConnNativeBean() == null) {
						AdRequester.getInstance(this).requestNativeAd(adMap.get("6"), null);
					}
				}
				// Lets the disconnect animation play for 2 s before InterstitialShowTask continues.
				iconLayout.postDelayed(new InterstitialShowTask(this), 2000L);
				break;
			default:
				// Any other stored value, DEFAULT or one never written, shows connecting and
				// starts with the node and server info already held.
				showConnecting();
				startVpn();
				break;
		}
	}

	/**
	 * Puts the screen into the connecting state and stores CONNECTING. connectPhase is reset
	 * before the early return, so a new attempt clears an earlier cancel mark even while the
	 * animation is already running.
	 */
	public final void showConnecting() {
		guideImage.setVisibility(View.GONE);
		if (sortAnim != null) {
			sortAnim.stop();
			sortAnim.reset();
		}

		connectPhase = 0;
		// A running animation means connecting is already on screen, so the text, the stored
		// status and the animation are left as they are.
		if (connectingAnim != null && connectingAnim.isRunning()) {
			return;
		}
		statusText.setText(R.string.mood_icon_status_connecting);
		MoodPrefs.getInstance(this);
		MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "CONNECTING");

		mainIcon.setImageDrawable(connectingAnim = new APNGDrawable(new AssetStreamLoader(this, "connecting.png")));
		connectingAnim.setAutoPlay(false);
		connectingAnim.start();
	}


	@Override
	public final void initializeView() {
		// Binds to OpenVPNService with the START_SERVICE action. BIND_AUTO_CREATE creates the
		// service if needed, and onDestroy unbinds it.
		Intent intent = new Intent(getBaseContext(), OpenVPNService.class);
		intent.setAction("de.blinkt.openvpn.START_SERVICE");
		bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);

		menuButton = findViewById(R.id.mood_meun);
		adContainer = findViewById(R.id.mood_frag);
		timerView = findViewById(R.id.mood_chr);
		countryIcon = findViewById(R.id.mood_country_icon);
		countryName = findViewById(R.id.mood_country_name);
		countryLayout = findViewById(R.id.mood_country_ll);
		statusText = findViewById(R.id.mood_icon_status);
		mapButton = findViewById(R.id.menu_map);
		goButton = findViewById(R.id.mood_go);
		mainIcon = findViewById(R.id.mood_icon);
		guideImage = findViewById(R.id.mood_zhiyin);
		iconLayout = findViewById(R.id.mood_icon_ll);
		wbButton = findViewById(R.id.menu_wb);
		speedMain = findViewById(R.id.menu_speed_main);
		uploadText = findViewById(R.id.upload);
		downloadText = findViewById(R.id.download);
		wbPoint = findViewById(R.id.menu_wb_point);
		speedMainPoint = findViewById(R.id.menu_speed_main_point);

		// All these views share onClick, which tells them apart by id.
		menuButton.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
		wbButton.setOnClickListener(this);
		speedMain.setOnClickListener(this);

		//恢复时间 当页面被杀死后、再次被获取时、从SP中查出链接时间
		MoodPrefs.getInstance(MoodChainActivity.this);
		String mStatus = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		// Example: status CONNECTED with a connect time stored 90000 ms ago gives
		// connectedDuration 90000. A missing time defaults to now and gives about 0, and any other
		// status gives 0.
		connectedDuration = mStatus.equals("CONNECTED") ? System.currentTimeMillis() - MoodPrefs.getInstance(MoodChainActivity.this).getLong("sp_mood_value_vpn_conn_time", System.currentTimeMillis()) : 0;
		timerView.setOnChronometerTickListener(new ChronometerTickListener(this));
	}

	/**
	 * Ends the current attempt's timers and the connecting animation. A repeated call does nothing
	 * more, since Timer.cancel and TimerTask.cancel may be called again without effect.
	 */
	public final void cancelTimers() {
		if (timeoutTimer != null && timeoutTask != null) {
			timeoutTimer.cancel();
			timeoutTask.cancel();
		}
		if (reconnectTimer != null && reconnectTask != null) {
			reconnectTimer.cancel();
			reconnectTask.cancel();
		}
		if (connectingAnim != null) {
			connectingAnim.stop();
			connectingAnim.reset();
		}
	}

	/**
	 * Restores the idle screen: static icon, stopped chronometer and a fresh sort_anim.png on the
	 * guide image. It does not write the status, which its callers store themselves.
	 */
	public final void showDisconnectedState() {
		guideImage.setVisibility(View.VISIBLE);
		mainIcon.setImageResource(R.mipmap.mood_icon);
		timerView.stop();

		sortAnim = new APNGDrawable(new AssetStreamLoader(this, "sort_anim.png"));
		guideImage.setImageDrawable(sortAnim);
		sortAnim.setAutoPlay(false);
		sortAnim.start();
	}

	/**
	 * Takes a ready ad or null. Null empties and hides the container; otherwise the ad view
	 * replaces any earlier one, and the show time is stored for onResume's interval check.
	 */
	public final void showNativeAd(AdvertisementList.AdvertisementListBean nativeAd, String adslie) {
		GuangGaoRequestUtils.getInstance(MoodChainActivity.this).hideSkeleton(nativeAdView);
		if (nativeAd == null) {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
		} else {
			nativeAdBean = nativeAd;
			// Registers this activity with AdRequester, and onDestroy releases it again.
			AdRequester.getInstance(MoodChainActivity.this).adHolder = MoodChainActivity.this;
			NativeAdView adView = (NativeAdView) View.inflate(MoodChainActivity.this, R.layout.mood_chain_ad_view, null);
			adContainer.removeAllViews();
			adContainer.addView(adView);
			adContainer.setVisibility(View.VISIBLE);
			//开始显示原生的时候、记录原生广告显示时间
			MoodPrefs.getInstance(MoodChainActivity.this);
			// In this putLong the value comes first and the key second.
			MoodPrefs.putLong(System.currentTimeMillis(), "sp_mood_native_guang_gao_show_time");
			AdReporter.getInstance(MoodChainActivity.this).showNativeAd(adView, nativeAd, "5", adslie);
		}
	}

	@Override
	public final void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// 10012 is the VPN consent request from startVpn. It also arrives here directly with
		// RESULT_OK when consent was already given.
		if (request == 10012) {
			if (result == RESULT_OK) {
				// Without config text there is nothing to start, so the attempt's timers stop and
				// the idle screen returns.
				if (serviceInfo == null || serviceInfo.getSkinnyParam() == null) {
					cancelTimers();
					MoodPrefs.getInstance(MoodChainActivity.this).putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
					statusText.setText(R.string.mood_icon_status_unconnect);
					showDisconnectedState();
					return;
				}
				ConnectionProfile profile;
				// Parses the server's OpenVPN config into a temporary profile, sets it as
				// ProfileManager.tmpprofile, adds it to the saved list and launches it. Later
				// progress arrives through updateState.
				ConfigParser p = new ConfigParser();
				try {
					p.parseConfig(new StringReader(serviceInfo.getSkinnyParam()));
					profile = p.convertProfile();
					profile.mName = "Remote APP VPN";
					profile.mTemporaryProfile = true;
					ProfileManager.tmpprofile = profile;
					ProfileManager.saveProfile(this, profile);
					ProfileManager pl = ProfileManager.getInstance(this);
					pl.addProfile(profile);
					pl.saveProfileList(this);
					ProfileManager.saveProfile(this, profile);
					VPNLaunchHelper.startOpenVpn(MoodChainActivity.this, profile, "link vpn");
				} catch (IOException | ConfigParser.ConfigParseError e) {
					e.printStackTrace();
					// An unreadable configuration ends the attempt, as a missing one does above.
					cancelTimers();
					MoodPrefs.getInstance(MoodChainActivity.this).putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
					statusText.setText(R.string.mood_icon_status_unconnect);
					showDisconnectedState();
				}
			} else {
				// Only RESULT_CANCELED ends the attempt here. Any other non-OK result leaves the
				// status and timers as they are.
				if (result != RESULT_CANCELED) {
					return;
				}
				// Reports reason '3' for declined consent, the same reason updateState uses for a
				// failed connection.
				VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled, ConnectionStatus.LEVEL_NOTCONNECTED);
				cancelTimers();
				String evidenceId = currentNode == null ? "" : currentNode.getEvidenceId();
				String serverId = serviceInfo != null ? serviceInfo.getServerId() : "";
				MoodRequestData.getInstance(this).reportMarryEvent(evidenceId, serverId, "3", "permission cancelled");
				MoodPrefs.getInstance(MoodChainActivity.this);
				MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
				statusText.setText(R.string.mood_icon_status_unconnect);
				showDisconnectedState();
			}
		} else {
			// A result for any other request code also stops the timers and returns to the idle
			// screen.
			cancelTimers();
			MoodPrefs.getInstance(MoodChainActivity.this);
			MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
			statusText.setText(R.string.mood_icon_status_unconnect);
			showDisconnectedState();
		}
	}

	@Override
	public void onClick(View view) {
		MoodPrefs.getInstance(MoodChainActivity.this);
		// The status is read once per click. The map, the wb button and the speed button behave
		// differently when it is CONNECTED.
		String connStatus = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		Intent intent;
		switch (view.getId()) {
			case R.id.menu_map:
				if (!navigating && !actionBlocked) {
					intent = new Intent(this, MoodChainMapActivity.class);
					// The zone address is passed only while connected with a node; otherwise the
					// extra is an empty string.
					intent.putExtra("sp_mood_map_ip_value", connStatus.equals("CONNECTED") && currentNode != null ? currentNode.getZoneAddress() : "");
					startActivity(intent);
				}
				break;
			case R.id.mood_country_ll:
			case R.id.mood_go:
				if (!navigating && !actionBlocked) {
					intent = new Intent(this, MoodChainNodeActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.menu_wb:
				if (!navigating && !actionBlocked) {
					// When not connected, showSpeedDialog offers to connect instead of opening the
					// page.
					if (connStatus.equals("CONNECTED")) {
						//切换图标 小红点消失
						MoodWriteBagDataConfig.INSTANCE.setMenu_wb_point(true);
						// Marks the red dot as seen, so it is hidden now and whenever
						// refreshNodeView checks it later.
						wbPoint.setVisibility(MoodWriteBagDataConfig.INSTANCE.getMenu_wb_point() ? View.GONE : View.VISIBLE);
						intent = new Intent(this, MoodChainSearchActivity.class);
						startActivity(intent);
					} else {
						showSpeedDialog();
					}
				}
				break;
			case R.id.menu_speed_main:
				if (!navigating && !actionBlocked) {
					if (connStatus.equals("CONNECTED")) {
						//切换图标 小红点消失
						MoodWriteBagDataConfig.INSTANCE.setMenu_speed_main_point(true);
						speedMainPoint.setVisibility(MoodWriteBagDataConfig.INSTANCE.getMenu_speed_main_point() ? View.GONE : View.VISIBLE);
						//已链接才能跳转到测速页面、未链接要提示
						intent = new Intent(this, MoodChainSpeedActivity.class);
						intent.putExtra("sp_mood_go_to_act_bean", currentNode);
						startActivity(intent);
						GuangGaoRequestUtils.getInstance(MoodChainActivity.this);
						// The cached interstitial is read before the ad map check, but it is used
						// only when the map is not empty.
						AdvertisementList.AdvertisementListBean connInterBean = GuangGaoRequestUtils.getInterAdBean();
						//请求到Advertisement 否则什么都不会走
						HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
						if (advertisementMap.size() == 0) {
							return;
						}
						//做一次广告类型切换
						String ad_type;
						MoodPrefs.getInstance(MoodChainActivity.this);
						if (MoodPrefs.getVpnConnectionStatus().equals("CONNECTED")) {
							ad_type = "3";
						} else {
							ad_type = "1";
						}
						// With no cached interstitial, one is requested with
						// SpeedInterstitialCallback. A cached one goes into mInterstitialAd at
						// once, and mInterstitialAd may also still hold one from before; the ad is
						// shown only if slot '19' is allowed.
						if (connInterBean == null) {
							AdRequester.getInstance(MoodChainActivity.this).requestInterstitialAd(advertisementMap.get(ad_type), new SpeedInterstitialCallback(MoodChainActivity.this));
						} else {
							mInterstitialAd = connInterBean.getInterstitialAd();
							AdReporter.getInstance(MoodChainActivity.this).showInterstitial(connInterBean, "19", ad_type);
						}
						//开始play广告
						if (GuangGaoRequestUtils.getInstance(MoodChainActivity.this).shouldRequestAd("19") && mInterstitialAd != null) {
							MoodPrefs.getInstance(MoodChainActivity.this);
							MoodPrefs.putBoolean("sp_mood_guang_gao_open_start", true);
							mInterstitialAd.show(MoodChainActivity.this);
						}
					} else {
						showSpeedDialog();
					}
				}
				break;
			case R.id.mood_meun:
				if (!navigating && !actionBlocked) {
					intent = new Intent(this, MoodChainMenuActivity.class);
					startActivity(intent);
				}
				break;

			// Taps on the central icon go through onStatusClicked, which the speed dialog's
			// confirm button also calls.
			case R.id.mood_icon_ll:
				if (!navigating && !actionBlocked) {
					onStatusClicked();
				}
				break;
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A node arrives in the intent. Code 99 switches nodes depending on the status, 100
		// selects the node directly, and any other code does nothing; when the extra is absent,
		// getIntExtra gives -1.
		ListNode.ListNodeBean goToActBean = (ListNode.ListNodeBean) intent.getSerializableExtra("sp_mood_go_to_act_bean");
		pendingGoAct = intent.getIntExtra("sp_mood_go_to_act_code", -1);
		// The long field is cast back to int for the switch.
		switch ((int) pendingGoAct) {
			case 99:
				MoodPrefs.getInstance(MoodChainActivity.this);
				String sp = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
				// While connected, a dialog asks before switching. Its buttons receive the dialog
				// and the node, and pendingGoAct stays 99.
				if (sp.equals("CONNECTED")) {
					View view = LayoutInflater.from(this).inflate(R.layout.mood_dialog_test, null);
					AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
					((TextView) view.findViewById(R.id.dialog_test_title)).setText(R.string.mood_node_dialog_content);
					view.findViewById(R.id.dialog_test_cancel).setOnClickListener(new ClearServiceClickListener(this, dialog));
					view.findViewById(R.id.dialog_test_yes).setOnClickListener(new SelectNodeClickListener(this, dialog, goToActBean));
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.show();
					return;
				} else if (sp.equals("CONNECTING")) {
					// While connecting, the old tunnel is stopped and pendingGoAct stays 99. When
					// that tunnel reports NOPROCESS, updateState restores the connecting screen
					// for the new attempt that setCurrentNode starts below.
					stopVpn();
				} else {
					pendingGoAct = -1;
					//什么都不做、直接走selectNode
				}
				break;
			case 100:
				pendingGoAct = -1;
				break;
			default:
				return;
		}
		setCurrentNode(goToActBean);
	}

	@Override
	public final void onResume() {
		super.onResume();

		//判断用户当前所在国家、如果在屏蔽国家、设置一个dialog覆盖不允许点击
		if (MoodWriteBagDataConfig.INSTANCE.getProductConfigBean() != null) {
			// The match is a case-insensitive substring test of the country code within the
			// configured country string.
			if (MoodWriteBagDataConfig.INSTANCE.getProductConfigBean().getDebilitateCountries().toUpperCase().contains(AppUtils.getCountryCode(this).toUpperCase())) {
				View view = LayoutInflater.from(this).inflate(R.layout.mood_dialog_exit, null);
				AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
				view.findViewById(R.id.dialog_test_cancel).setOnClickListener(new ExitDialogClickListener(dialog));
				//点击其他区域不会取消
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.show();
			}
		}
		//未连接时启动MoodService
		MoodPrefs.getInstance(this);
		// From API 26 on, a background service has to be started with startForegroundService;
		// older versions use startService. The intent is also kept on the MoodPrefs instance.
		String stateSP = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		if (!stateSP.equals("CONNECTED")) {
			MoodPrefs prefs = MoodPrefs.getInstance(this);
			if (MoodPrefs.appContext != null) {
				Intent serviceIntent = new Intent(MoodPrefs.appContext, MoodService.class);
				prefs.intent = serviceIntent;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					MoodPrefs.appContext.startForegroundService(serviceIntent);
				} else {
					MoodPrefs.appContext.startService(serviceIntent);
				}
			}
		}

		refreshNodeView();
		// The home native ad loads only if shouldRequestAd allows slot '5'. It also does not load
		// while the open flag is set or the consent screen has just been shown.
		GuangGaoRequestUtils ggutil = GuangGaoRequestUtils.getInstance(MoodChainActivity.this);
		String adTypeSlie = "5";
		if (ggutil.shouldRequestAd("5")) {
			MoodPrefs.getInstance(MoodChainActivity.this);
			boolean opend = MoodPrefs.getBoolean("sp_mood_guang_gao_open_start");
			Log.i("MoodChainActivity", "MOOD_CHAIN loadNativeAdDataView adOpenStart:" + opend
					+ " user_vpn_permission ："
					+ userPermissionPending
					+ " isRefreshNativeADView ："
					+ refreshAdView);
			if (!opend && !userPermissionPending) {
				MoodPrefs.getInstance(MoodChainActivity.this);
				long oldTime = MoodPrefs.getLong("sp_mood_native_guang_gao_show_time", System.currentTimeMillis());
				long diff = System.currentTimeMillis() - oldTime;
				//如果用户似乎点击了广告、或者标记为点击了广告、直接刷新、否则判断显示时间间隔
				boolean forbiddenFlag = refreshAdView || diff < 5;
				if (!forbiddenFlag) {
					//距上次显示原生广告未超过配置的间隔时不刷新
					ProductConfig.ProductConfigBean productConfigBean = MoodWriteBagDataConfig.INSTANCE.getProductConfigBean();
					// Example with no config, so the interval is 20 s: an ad shown 12000 ms ago
					// gives diff 12000, which is at most 20000, so nothing reloads. At 25000 ms
					// the ad reloads.
					int signFortifyTime = productConfigBean != null ? productConfigBean.getSignFortifyTime() : 20;
					Log.i("MoodChainActivity", "MOOD_CHAIN loadNativeAdDataView adOpenStart:" + diff);
					if (diff <= signFortifyTime * 1000L) {
						// This early return has to clear the same flags as the end of the method,
						// or onClick would keep ignoring the buttons.
						userPermissionPending = false;
						actionBlocked = false;
						navigating = false;
						return;
					}
				} else {
					refreshAdView = false;
				}
				AdvertisementList.AdvertisementListBean cachedNativeAd;
				//请求到Advertisement 否则什么都不会走
				HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
				if (advertisementMap.size() != 0) {
					adClicked = false;
					// The skeleton stays until showNativeAd hides it.
					nativeAdView = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).showSkeleton(adContainer, R.layout.mood_chain_ad_view_st_home);
					// While connected, slot '6' replaces slot '5'.
					if (stateSP.equals("CONNECTED")) {
						adTypeSlie = "6";
					}
					// A cached native ad is shown at once. Otherwise one is requested, and
					// ShowAdCallback receives the chosen slot.
					if ((cachedNativeAd = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).getNativeAdBean()) == null) {
						AdRequester.getInstance(MoodChainActivity.this).requestNativeAd(advertisementMap.get(adTypeSlie), new ShowAdCallback(this, adTypeSlie));
					} else {
						showNativeAd(cachedNativeAd, adTypeSlie);
					}
				}
			}
		} else {
			// When slot '5' is not allowed, any shown ad is removed and the container hidden.
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
		}
		userPermissionPending = false;
		actionBlocked = false;
		navigating = false;
	}

	@Override
	public final void onStop() {
		super.onStop();

		MoodPrefs.getInstance(MoodChainActivity.this);
		String stateSp = MoodPrefs.getVpnConnectionStatus();
		// Both branches below require the foreground flag from MoodWriteBagDataConfig to be false.
		boolean foreground = MoodWriteBagDataConfig.INSTANCE.getForeground();
		// app 退到后台且未连接-》 清除节点数据-》 UI复原
		if (stateSp.equals("DEFAULT") && !foreground) {

			// Drops the stored node and server info unless the node's name is 'us' in any case,
			// and loadCurrentNode then picks them again. A node whose name is null is kept.
			if (currentNode == null || (currentNode.getSweetlyName() != null && !"us".equals(currentNode.getSweetlyName().toLowerCase(Locale.ROOT)))) {
				MoodWriteBagDataConfig.INSTANCE.setCurrentNodeBean(null);
				MoodWriteBagDataConfig.INSTANCE.setServiceInfoBean(null);
				timerView.setText("00:00:00");
				loadCurrentNode();
			}
		}
		//do disconnect vpn
		if (stateSp.equals("CONNECTING") && !userPermissionPending && !foreground) {
			// A connecting attempt is abandoned. Phase 2 makes onConnected skip its success path
			// and makes a later WAIT stop the tunnel again, and clearing the handler drops any
			// delayed MSG_TIMEOUT.
			stopVpn();
			connectPhase = 2;
			actionBlocked = false;
			navigating = false;
			hasPendingReport = false;
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public final void updateState(String state, String logMsg, int localizedResId, ConnectionStatus level, Intent intent) {
		MoodPrefs.getInstance(MoodChainActivity.this);
		// VpnStatus may call this off the UI thread, so all view work is posted with
		// runOnUiThread. The status read here is only logged.
		String stateSharePreference = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		Log.i("MoodChainActivity", "MOOD_CHAIN updateState::" + state + " stateSp::" + stateSharePreference);
		runOnUiThread(() -> {
			// DISCONNECTED returns to the idle screen. A report with reason '3' is opened only
			// when getVpnConnectionStatus still gives CONNECTING, so the attempt ended before
			// connecting.
			if (state.equals("DISCONNECTED")) {
				navigating = false;
				statusText.setText(R.string.mood_icon_status_unconnect);
				cancelTimers();
				showDisconnectedState();

				MoodPrefs.getInstance(MoodChainActivity.this);
				String pre = MoodPrefs.getVpnConnectionStatus();
				if (currentNode != null && pre.equals("CONNECTING")) {
					openReport(0);
					String evidenceId = currentNode == null ? "" : currentNode.getEvidenceId();
					String serverId = serviceInfo != null ? serviceInfo.getServerId() : "";
					MoodRequestData.getInstance(MoodChainActivity.this).reportMarryEvent(evidenceId, serverId, "3", "connecting fail");
				}
				MoodPrefs.getInstance(MoodChainActivity.this);
				MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
				MoodPrefs.getInstance(MoodChainActivity.this);
				// Setting the connect time to zero keeps a later NOPROCESS from adding this
				// session to the total again.
				MoodPrefs.putLong(0, "sp_mood_value_vpn_conn_time");
			} else if (state.equals("NOPROCESS")) {

				// 此处储蓄本次的时间 并且 更新总量
				MoodPrefs.getInstance(MoodChainActivity.this);
				// Example: a total of 600000 ms and a connect time 60000 ms ago give a new total
				// of 660000. With no total stored, old defaults to -1.
				long old = MoodPrefs.getLong("sp_mood_value_total_time", -1);
				MoodPrefs.getInstance(MoodChainActivity.this);
				long connectTime = MoodPrefs.getLong("sp_mood_value_vpn_conn_time", 0);
				if (connectTime != 0) {
					MoodPrefs.getInstance(MoodChainActivity.this);
					MoodPrefs.putLong((System.currentTimeMillis() - connectTime) + old, "sp_mood_value_total_time");
				}
				MoodPrefs.getInstance(MoodChainActivity.this);
				MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
				MoodPrefs.getInstance(MoodChainActivity.this);
				MoodPrefs.putLong(0, "sp_mood_value_vpn_conn_time");

				statusText.setText(R.string.mood_icon_status_unconnect);
				cancelTimers();
				showDisconnectedState();
				// Resumes the connecting screen for a node switch that onNewIntent started while
				// the old attempt was connecting.
				if (pendingGoAct == 99) {
					pendingGoAct = -1;
					showConnecting();
				}
			} else if (state.equals("WAIT")) {
				// A WAIT after a cancel (phase 1) or a stop in the background (phase 2) calls
				// stopVpn again and sets the phase back to 0.
				if (connectPhase == 1 || connectPhase == 2) {
					connectPhase = 0;
					stopVpn();
				}
			} else if (state.equals("CONNECTED")) {

				MoodPrefs.getInstance(MoodChainActivity.this);
				String con = MoodPrefs.getVpnConnectionStatus();
				// On the first CONNECTED of an attempt, completion waits for ads. Later CONNECTED
				// reports, with the status already stored, only refresh the connected screen.
				if (!con.equals("CONNECTED")) {
					actionBlocked = true;
					navigating = false;
					boolean belowDailyClickLimit = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).isBelowDailyClickLimit();
					boolean belowDailyShowLimit = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).isBelowDailyShowLimit();
					// 超过每日点击或展示上限时、不拉起广告、直接完成连接
					if (!belowDailyClickLimit || !belowDailyShowLimit) {
						onConnected();
					} else {
						// Interstitial slot '3' and native slot '6' are each checked for
						// availability and activity. When both qualify, the native ad is only
						// preloaded, without a timeout.
						boolean interAvailable = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).hasAvailableAd("3");
						boolean nativeAvailable = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).hasAvailableAd("6");
						boolean interActive = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).isInterstitialAdActive("3");
						boolean nativeActive = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).isNativeAdActive("6");
						if (interAvailable && interActive && nativeAvailable && nativeActive) {
							loadConnNativeAd(false);
						}
						if (interAvailable && interActive) {
							MoodColorBagDataConfig config = MoodColorBagDataConfig.INSTANCE;
							HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = config.getAdvertisementMap();
							//请求到Advertisement 否则什么都不会走
							if (advertisementMap.size() == 0) {
								return;
							} else {
								AdvertisementList.AdvertisementListBean connInterBean = config.getConnInterBean();
								if (connInterBean == null) {
									// onConnected runs from the delayed MSG_TIMEOUT after 10 s
									// unless it runs earlier, and it clears pending messages when
									// it runs.
									handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);
									AdRequester.getInstance(MoodChainActivity.this).requestInterstitialAd(advertisementMap.get("3"), new InterstitialAdCallback(MoodChainActivity.this));
								} else {
									handler.removeMessages(MSG_TIMEOUT);
									// A cached interstitial completes the connection at once
									// through the handler, after any earlier timeout is removed.
									handler.sendEmptyMessage(MSG_TIMEOUT);
									mInterstitialAd = connInterBean.getInterstitialAd();
									AdReporter.getInstance(MoodChainActivity.this).showInterstitial(connInterBean, "3", "3");
								}
							}
						} else if (nativeAvailable && nativeActive) {
							// With no interstitial, the native ad load gets a 7 s timeout and
							// completes the connection whether it loads or fails.
							loadConnNativeAd(true);
						} else {
							onConnected();
						}
					}

				} else {
					// Already CONNECTED: stops the attempt's timers and restarts the chronometer
					// from now.
					statusText.setText(R.string.mood_icon_status_connected);
					mainIcon.setImageResource(R.mipmap.mood_icon);
					cancelTimers();
					timerView.setBase(System.currentTimeMillis());
					timerView.start();
				}
			}
		});
	}

	/**
	 * Stores a successful connection. Dropping pending messages first stops a delayed MSG_TIMEOUT
	 * from running this method a second time.
	 */
	public final void onConnected() {
		handler.removeCallbacksAndMessages(null);
		connectedDuration = 0;
		actionBlocked = false;

		boolean showInter = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).shouldRequestAd("3");
		// Skipped when the attempt was stopped in the background (phase 2) or a report is already
		// open, so this method does not mark such an attempt CONNECTED.
		if (connectPhase != 2 && !hasPendingReport) {
			if (mInterstitialAd == null) {
				GuangGaoRequestUtils.getInstance(MoodChainActivity.this);
				AdvertisementList.AdvertisementListBean connInterBean = GuangGaoRequestUtils.getInterAdBean();
				if (connInterBean != null) {
					mInterstitialAd = connInterBean.getInterstitialAd();
					AdReporter.getInstance(MoodChainActivity.this).showInterstitial(connInterBean, "3", "3");
				}
			}

			MoodPrefs.getInstance(MoodChainActivity.this);
			MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "CONNECTED");
			//记录连接的时间
			MoodPrefs.getInstance(MoodChainActivity.this);
			// initializeView uses this time to restore the duration, and NOPROCESS uses it to add
			// to the total.
			MoodPrefs.putLong(System.currentTimeMillis(), "sp_mood_value_vpn_conn_time");

			statusText.setText(R.string.mood_icon_status_connected);
			mainIcon.setImageResource(R.mipmap.mood_icon);
			cancelTimers();
			timerView.setBase(System.currentTimeMillis());
			timerView.start();

			if (currentNode != null) {
				//打开连接报告页
				openReport(2);
				// openReport above received status 2. This flag makes the next onResume reload the
				// home native ad without the interval check.
				refreshAdView = true;
				//展示广告
				if (showInter && mInterstitialAd != null) {
					MoodPrefs.getInstance(MoodChainActivity.this);
					MoodPrefs.putBoolean("sp_mood_guang_gao_open_start", true);
					mInterstitialAd.show(MoodChainActivity.this);
				}
				String evidenceId = currentNode == null ? "" : currentNode.getEvidenceId();
				String serverId = serviceInfo != null ? serviceInfo.getServerId() : "";
				MoodRequestData.getInstance(MoodChainActivity.this).reportMarryEvent(evidenceId, serverId, "1", "connected success");
			}
		}
	}

	/**
	 * Requests the connection native ad for slot '6' unless one is cached. When none is cached and
	 * withTimeout is set, onConnected runs once the ad loads or fails, or after 7 s, whichever
	 * comes first.
	 */
	public final void loadConnNativeAd(boolean withTimeout) {
		//请求到Advertisement 否则什么都不会走
		HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
		if (advertisementMap.size() == 0) {
			return;
		} else {
			AdvertisementList.AdvertisementListBean connNativeBean = MoodColorBagDataConfig.INSTANCE.getConnNativeBean();
			if (connNativeBean == null) {
				if (withTimeout) {
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 7000);
				}
				// 加载原生广告
				AdRequester.getInstance(MoodChainActivity.this).requestNativeAd(advertisementMap.get("6"), new AdCallback() {
					@Override
					public void onAdNativeLoading(String s) {

					}

					@Override
					public void onAdSuccess(boolean json) {
						if (withTimeout) {
							// The delayed timeout is removed before one is sent now, so this
							// request triggers onConnected once.
							handler.removeMessages(MSG_TIMEOUT);
							handler.sendEmptyMessage(MSG_TIMEOUT);
						}
					}

					@Override
					public void onAdFail(String json) {
						if (withTimeout) {
							handler.removeMessages(MSG_TIMEOUT);
							handler.sendEmptyMessage(MSG_TIMEOUT);
						}
					}
				});
			}
		}
	}

	/**
	 * Shown when the wb or speed button is tapped while not connected. Its dialog_test_cancel
	 * button dismisses the dialog and then does what a tap on the central icon does; speed_close
	 * only dismisses.
	 */
	public final void showSpeedDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.mood_dialog_speed, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.dialog_test_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MoodChainActivity.this.onStatusClicked();
			}
		});
		view.findViewById(R.id.speed_close).setOnClickListener(new DialogDismissListener(dialog));
		// Neither the back key nor an outside tap closes the dialog, so one of its two buttons
		// must be used.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	@Override
	public final void setConnectedVPN(String uuid) {

	}

	@Override
	public final void updateByteCount(long in, long out, long diffIn, long diffOut) {


		runOnUiThread(() -> {
			// Shows the in and out byte counts, formatted by
			// OpenVPNService.humanReadableByteCount, on the UI thread.
			String down = String.format("%1$s", OpenVPNService.humanReadableByteCount(in, false, getResources()));
			String up = String.format("%1$s", OpenVPNService.humanReadableByteCount(out, false, getResources()));
			downloadText.setText(down);
			uploadText.setText(up);
		});
	}

	/**
	 * Switches to a node and connects at once. Null instead stores DEFAULT and stops the timers,
	 * which also stops the connecting animation started on the first line.
	 */
	public final void setCurrentNode(ListNode.ListNodeBean selectGsonNode) {
		showConnecting();
		currentNode = selectGsonNode;
		if (currentNode != null) {
			refreshNodeView();
			// Cached server info is reused only when its node id equals this node's evidence id.
			if (serviceInfo == null || !currentNode.getEvidenceId().equals(serviceInfo.getNodeId())) {
				// The node's own service info is fetched before connecting. startVpn runs only from
				// the success callback.
				MoodRequestData.getInstance(MoodChainActivity.this).requestServiceInfo(new MoodCallback() {
					@Override
					public void onSuccess(String json) {

						serviceInfo = MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();
						startVpn();
					}
				}, currentNode.getEvidenceId());
			} else {
				startVpn();
			}
		} else {
			statusText.setText(R.string.mood_icon_status_unconnect);
			MoodPrefs.getInstance(MoodChainActivity.this);
			MoodPrefs.putString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
			cancelTimers();
		}
	}

	/**
	 * Asks the bound service to stop the tunnel. A RemoteException is only logged, and without a
	 * binding the call is skipped.
	 */
	public final void stopVpn() {
		if (vpnService != null) {
			try {
				vpnService.stopVPN(false);
			} catch (RemoteException e) {
				VpnStatus.logException(e);
			}
		}
	}

	@Override
	public final void initializeData() {
		// Registers for state and byte-count callbacks, which onDestroy removes, and then loads
		// the node.
		VpnStatus.addStateListener(this);
		VpnStatus.addByteCountListener(this);
		loadCurrentNode();
	}

	@Override
	public final int loadLayoutId() {
		return R.layout.mood_chain_activity;
	}

	/**
	 * Takes the stored node, or AppUtils.findUsBean when none is stored, and stores that back.
	 * Missing server info is fetched and set into serviceInfo only on success, and no connection
	 * starts here.
	 */
	public final void loadCurrentNode() {
		currentNode = MoodWriteBagDataConfig.INSTANCE.getCurrentNodeBean();
		if (currentNode == null) {
			currentNode = AppUtils.findUsBean();
			MoodWriteBagDataConfig.INSTANCE.setCurrentNodeBean(currentNode);
		}
		serviceInfo = MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();
		if (currentNode != null) {
			refreshNodeView();
			if (serviceInfo == null) {
				MoodRequestData.getInstance(MoodChainActivity.this).requestServiceInfo(new MoodCallback() {
					@Override
					public void onSuccess(String json) {

						serviceInfo = MoodWriteBagDataConfig.INSTANCE.getServiceInfoBean();
					}
				}, currentNode.getEvidenceId());
			}
		}
	}

	//刷新节点、刷新小红点显示状态
	public final void refreshNodeView() {
		// The red dots are updated only while getMenu_report_point is true.
		if (MoodWriteBagDataConfig.INSTANCE.getMenu_report_point()) {
			wbPoint.setVisibility(MoodWriteBagDataConfig.INSTANCE.getMenu_wb_point() ? View.GONE : View.VISIBLE);
			speedMainPoint.setVisibility(MoodWriteBagDataConfig.INSTANCE.getMenu_speed_main_point() ? View.GONE : View.VISIBLE);
		}

		if (currentNode != null) {
			MoodWriteBagDataConfig.INSTANCE.setCurrentNodeBean(currentNode);
			countryIcon.setImageResource(AppUtils.getMipmapId(this, currentNode.getSweetlyName()));
			countryName.setText(currentNode.getNodeTitle().get("en"));
		}
		// Clearing hasPendingReport lets the next attempt open its report. This runs from
		// onResume, setCurrentNode and loadCurrentNode.
		hasPendingReport = false;

		MoodPrefs.getInstance(MoodChainActivity.this);
		String sp = MoodPrefs.getString("sp_mood_value_vpn_conn_status_key", "DEFAULT");
		// A stored CONNECTED only stops leftover timers. DISCONNECT matches no branch and keeps
		// the current screen.
		if (sp.equals("CONNECTED")) {
			statusText.setText(R.string.mood_icon_status_connected);
			cancelTimers();
		} else if (sp.equals("DEFAULT")) {
			statusText.setText(R.string.mood_icon_status_unconnect);
			showDisconnectedState();
		} else if (sp.equals("CONNECTING")) {
			statusText.setText(R.string.mood_icon_status_connecting);
			showConnecting();
		}
	}

	@Override
	public final void onAdClick() {
		// Acts once per displayed native ad: it hides the ad, sets refreshAdView so the next
		// onResume loads a fresh one, and records the click for slot '5'.
		if (nativeAdBean != null && !adClicked) {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);

			String adslie = nativeAdBean.getAdslie();
			boolean contains = GuangGaoRequestUtils.getInstance(MoodChainActivity.this).isBannerSlot(adslie);
			AdvertisementList.AdvertisementListBean opportunity = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap().get("5");
			Log.i("MoodChainActivity", "MOOD_CHAIN_TEST onAdClick 点击原生-》 " + (contains ? "已连接原生" : "未连接原生") + ":" + (opportunity == null ? "" : opportunity.getAdvertiseTypeTitle()));
			refreshAdView = true;
			adClicked = true;
			MoodRequestData.getInstance(MoodChainActivity.this).reportAffairEvent("keep_poster_trip", nativeAdBean, opportunity, "native ad click");
			GuangGaoRequestUtils.getInstance(MoodChainActivity.this).recordAdClick("5");
		}
	}

	/**
	 * Opens the report page with the node and the current time, download and upload texts; the
	 * caller supplies the status (0, 1 or 2). Only the first call per attempt opens it.
	 */
	public final void openReport(int status) {
		if (hasPendingReport) {
			return;
		}
		hasPendingReport = true;
		Intent intent = new Intent(this, MoodChainReportActivity.class);
		intent.putExtra("sp_mood_go_to_act_bean", currentNode);
		intent.putExtra("sp_mood_go_to_act_report_time", timerView.getText());
		intent.putExtra("sp_mood_go_to_act_report_download", downloadText.getText());
		intent.putExtra("sp_mood_go_to_act_report_upload", uploadText.getText());
		intent.putExtra("sp_mood_go_to_act_report", status);
		startActivity(intent);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Releases the binding made in initializeView, the listeners added in initializeData and the
		// requester's click listener.
		unbindService(vpnConnection);
		VpnStatus.removeStateListener(this);
		VpnStatus.removeByteCountListener(this);
		AdRequester.getInstance(this).releaseAdHolder(this);
	}
}
