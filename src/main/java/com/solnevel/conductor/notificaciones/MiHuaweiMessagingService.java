/*
 * Receives Huawei push messages. A non-empty data payload goes as a map to
 * PushNotificationHelper.handleData, and otherwise a notification payload goes to
 * handleNotification, which reads only its title and body. The helper is built in onCreate, before
 * any message arrives.
 */
package com.solnevel.conductor.notificaciones;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

public class MiHuaweiMessagingService extends HmsMessageService {
    PushNotificationHelper pushNotificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is only available once the service is attached
        pushNotificationHelper = new PushNotificationHelper(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check whether a data message is received.
        super.onMessageReceived(remoteMessage);
        // Data wins over notification, so when both are present only the data map is handled.
        if (!remoteMessage.getData().isEmpty()) {
            Map<String, String> data = remoteMessage.getDataOfMap();
            pushNotificationHelper.handleData(data);
        } else if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage.getNotification());
        }

    }

    private void handleNotification(RemoteMessage.Notification notification) {
        String message = notification.getBody();
        String title = notification.getTitle();
        Notificacion pushNotification = new Notificacion();
        pushNotification.setTitle(title);
        pushNotification.setBody(message);
    }


}
