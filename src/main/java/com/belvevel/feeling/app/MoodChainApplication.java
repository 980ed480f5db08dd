/*
 * Process start-up: runs the base VPN application setup, starts the shared ads manager at most
 * once per process, writes one value to encrypted preferences, records the current time through
 * AppUtils and registers a lifecycle tracker. The ads manager is shared state guarded by two
 * locks. Under lock, this call either joins a setup already in progress, notifies at once if setup
 * is done, or becomes the one caller that starts it. Under settingsLock, that setup then runs on
 * one of two executors or on this thread, depending on flag checks.
 */
package com.belvevel.feeling.app;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbbf;
import com.google.android.gms.internal.ads.zzbcw;
import com.google.android.gms.internal.ads.zzbnq;
import com.google.android.gms.internal.ads.zzbzd;
import com.google.android.gms.internal.ads.zzbzo;

import listeners.InitListener;
import listeners.LifecycleTracker;

import ads.AdFlags;
import ads.AdsCallback;
import ads.AdsInitRunnable;
import ads.AdsInitRunnableAlt;
import ads.AdsManager;

import app.mood.AppUtils;
import app.mood.InitTask;
import app.mood.SecurePrefs;

import crypto.EncryptedSharedPreferences;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

public class MoodChainApplication extends ICSOpenVPNApplication {

    public int counter;

    @Override
    public final void onCreate() {
        // Base VPN application setup runs before any ads or preference work.
        super.onCreate();
        InitListener initializationListener = new InitListener();
        AdsManager mobileAdsManager = AdsManager.getInstance();
        // Only the caller that switches the manager to "initializing" runs the SDK setup below
        boolean startInitialization = false;
        synchronized (mobileAdsManager.lock) {
            if (mobileAdsManager.initializing) {
                // Setup is already underway, so this listener is only queued with the others.
                mobileAdsManager.listeners.add(initializationListener);
            } else if (mobileAdsManager.initialized) {
                // Setup has already finished, so the registered listeners are notified right away
                // and the new listener is never added.
                mobileAdsManager.notifyListeners();
            } else {
                mobileAdsManager.initializing = true;
                mobileAdsManager.listeners.add(initializationListener);
                startInitialization = true;
            }
        }

        if (startInitialization) {
            synchronized(mobileAdsManager.settingsLock) {
                try {
                    mobileAdsManager.attachContext(this);
                    mobileAdsManager.adsService.zzs(new AdsCallback(mobileAdsManager));
                    mobileAdsManager.adsService.zzo(new zzbnq());
                    mobileAdsManager.settings.getClass();
                    mobileAdsManager.settings.getClass();
                } catch (RemoteException re) {
                    zzbzo.zzk("MobileAdsSettingManager initialization failed", re);
                }

                zzbbf.zza(this);
                // The first background executor is used only when both the zzbcw.zza value and the
                // zzbbf.zzjz flag are true. Otherwise zzbcw.zzb with the same flag selects the
                // second executor, and if neither holds, setup runs synchronously on this thread.
                if (((Boolean) zzbcw.zza.zze()) && ((Boolean) AdFlags.instance.flagProvider.zzb(zzbbf.zzjz))) {
                    zzbzo.zze("Initializing on bg thread");
                    zzbzd.zza.execute(new AdsInitRunnable(mobileAdsManager, this));
                } else if (((Boolean) zzbcw.zzb.zze()) && ((Boolean) AdFlags.instance.flagProvider.zzb(zzbbf.zzjz))) {
                    zzbzd.zzb.execute(new AdsInitRunnableAlt(mobileAdsManager, this));
                } else {
                    zzbzo.zze("Initializing on calling thread");
                    mobileAdsManager.initializeAds(this);
                }
            }
        }

        // InitTask runs on its own thread, concurrently with the rest of onCreate.
        new Thread(new InitTask(this)).start();
        // The preference write is skipped when no encrypted preferences are available.
        if (SecurePrefs.getEncryptedPrefs(this) != null) {
            EncryptedSharedPreferences.Editor encryptedEditor = SecurePrefs.getEncryptedPrefs(this).edit();
            encryptedEditor.putString("sp_encrypted_value_key", "VNBP1FYQRQGWLAFQ");
            encryptedEditor.apply();
        }
        long now = System.currentTimeMillis();
        AppUtils.updateMoodData(this, now);
        registerActivityLifecycleCallbacks(new LifecycleTracker(this));
    }
}
