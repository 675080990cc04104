/*
 * Runs the shared TonePlayer inside a started foreground service. Each start command makes sure a
 * low-importance notification channel exists, promotes the service to the foreground with a
 * notification, and then starts playback. Destroying the service stops the player and removes the
 * notification. Binding returns null, so callers drive the service through start and stop intents.
 */
package com.renredex.highfrequencytonesignalgenerator.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renredex.highfrequencytonesignalgenerator.R;

/**
 * Keeps the tone playing in the foreground, with a notification, from start until it is stopped.
 */
public class AudioForegroundService extends Service {

    private static final String CHANNEL_ID = "tone_playback";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from API 26 on. Creating a channel with an ID that already exists
        // does not add a second one, so this can run on every start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // The service is promoted before the tone starts. The fixed NOTIFICATION_ID means a
        // repeated start command replaces the same notification rather than adding another.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.notification_title))
                .build());

        TonePlayer.getInstance().start();
        // If the process is killed, the system does not recreate the service, so the tone stays
        // off until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        TonePlayer.getInstance().stop();
        // Passing true removes the notification as the service leaves the foreground. The player
        // was stopped on the line before, so no sound outlives the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
