/*
 * Foreground service that posts an ongoing notification which opens MoodChainActivity on its graph
 * page, then promotes itself to the foreground with that same notification. On Android O and later
 * a default-importance channel is created first and set on the builder, since notifications there
 * require one. Binding is not supported, because onBind returns null.
 */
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

public class MoodService extends Service {

    public final String channelId = "mood_chain_vpn";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so this can run on every
            // start command.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Welcome to connect");
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.logo_run);
        Intent activityIntent = new Intent();
        activityIntent.setComponent(new ComponentName(this, "com.belvevel.feeling.activities.MoodChainActivity"));
        activityIntent.putExtra("PAGE", "graph");
        // An existing MoodChainActivity is brought forward rather than recreated.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE: the receiver cannot alter the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        builder.setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        Notification notification = builder.getNotification();
        // The same id, taken from the channel name's hash, is used for notify and startForeground,
        // so both refer to one notification.
        notificationManager.notify(channelId.hashCode(), notification);
        startForeground(channelId.hashCode(), notification);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // STOP_FOREGROUND_REMOVE also takes down the notification shown through startForeground.
        stopForeground(STOP_FOREGROUND_REMOVE);
    }
}
