/*
 * Builds and posts a high-importance notification whose tap opens a given activity intent. Each
 * call makes sure the channel exists and wraps the intent in an immutable PendingIntent. It then
 * posts with an id taken from the clock, so that new messages stack rather than replace one
 * another.
 */
package com.solnevel.conductor.notificaciones;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solnevel.conductor.R;

/** Posts the push notifications on the app's channel. */
public class NotificationUtils {
    private static final String CANAL = "notificaciones_conductor";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /** A notification with the title and body; tapping it opens the intent. */
    public void showNotificationMessage(String title, String body, Intent intent) {
        // Channels exist only from Android 8, hence the version check. Creating a channel whose id
        // is already registered does not make a second one, so doing it on every message just
        // keeps the one channel in place.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification for the same target
        // class shares one PendingIntent, whose extras are updated to the newest intent's.
        // NEW_TASK lets the activity start from a context that may not be an activity.
        PendingIntent abrir = PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the millisecond clock cut to an int, so messages posted in different
        // milliseconds get different ids. Auto-cancel removes the notification once tapped.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(body)
                .setAutoCancel(true).setContentIntent(abrir).build());
    }
}
