package com.belvevel.feeling.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import vpn.reliable.moodchain.R;

/**
 * Foreground service showing one ongoing notification. onBind returns null, so it can only be
 * started, not bound.
 */
public class MoodService extends Service {

    public final String channelId = "mood_chain_vpn";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older versions skip this.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager2.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Welcome to connect");
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.logo_run);
        Intent intent2 = new Intent();
        intent2.setComponent(new ComponentName(this, "com.belvevel.feeling.activities.MoodChainActivity"));
        intent2.putExtra("PAGE", "graph");
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT: an existing MoodChainActivity is
        // brought forward rather than recreated.
        intent2.addFlags(131072);
        // 67108864 is PendingIntent.FLAG_IMMUTABLE, so the receiver cannot alter the intent.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent2, 67108864);
        intent2.addFlags(131072);
        builder.setContentIntent(activity);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(channelId);
        }
        Notification notification = builder.getNotification();
        // notify and startForeground share one id, so they show a single notification.
        notificationManager2.notify(channelId.hashCode(), notification);
        startForeground(channelId.hashCode(), notification);
        // The service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopForeground(STOP_FOREGROUND_REMOVE);
    }
}
