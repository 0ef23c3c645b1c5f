/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into a shown notification that
 * opens the Splash screen. onMessageReceived takes one path: a non-empty data map goes to
 * handleData, and only a message without data sends its notification payload to
 * handleNotification. handleData copies seven known keys into a Notificacion and passes title,
 * body and a Splash intent to NotificationUtils.
 */
package com.solnevel.conductor.notificaciones;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solnevel.conductor.vista.Splash;

import java.util.Map;

public class MiFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These are the keys looked up in the data map, and a key absent from the message gives null
     * for its field.
     */
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String TIPO = "t";
    private static final String IDUSUARIO = "idUsuario";
    private static final String IDV = "idV";
    private static final String H = "h";
    private static final String F = "f";
    protected boolean datosLista;
    protected int tipoSound = 0;
    protected Intent resultIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            handleData(remoteMessage.getData());
        } else if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage.getNotification());
        }
    }

    private void handleNotification(RemoteMessage.Notification notification) {
        // Only the body and title of the notification payload are read.
        String message = notification.getBody();
        String title = notification.getTitle();
        Notificacion pushNotification = new Notificacion();
        pushNotification.setTitle(title);
        pushNotification.setBody(message);
    }

    private void handleData(Map<String, String> data) {
        String title = data.get(TITLE);
        String body = data.get(BODY);
        String t = data.get(TIPO);
        String idUsuario = data.get(IDUSUARIO);
        String idV = data.get(IDV);
        String h = data.get(H);
        String f = data.get(F);

        Notificacion notification = new Notificacion();
        notification.setTitle(title);
        notification.setBody(body);
        notification.setT(t);
        notification.setIdUsuario(idUsuario);
        notification.setIdV(idV);
        notification.setH(h);
        notification.setF(f);

        // Only title and body reach the displayed notification, while the other fields stay in the
        // Notificacion object. The intent is kept in the resultIntent field, which each message
        // overwrites.
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        resultIntent = new Intent(getApplicationContext(), Splash.class);
        if (resultIntent != null) {
            notificationUtils.showNotificationMessage(title, body, resultIntent);
        }
    }
}
