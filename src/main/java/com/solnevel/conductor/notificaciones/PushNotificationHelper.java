package com.solnevel.conductor.notificaciones;

import android.content.Context;
import android.content.Intent;

import com.solnevel.conductor.vista.Splash;

import java.util.Map;

/** Shows a push data message (title, body) as a notification that opens the app. */
public class PushNotificationHelper {
    private final Context context;

    public PushNotificationHelper(Context context) {
        this.context = context;
    }

    public void handleData(Map<String, String> data) {
        new NotificationUtils(context).showNotificationMessage(data.get("title"), data.get("body"), new Intent(context, Splash.class));
    }
}
