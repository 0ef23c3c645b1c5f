/*
 * Drives the app's two push services with data messages and checks the notification each one
 * posts, then checks that the push token is registered with the server. Each message test builds
 * the service through Robolectric and hands it a message holding a title and a body. ultima and
 * abreLaApp then read the latest notification from the shadow NotificationManager. The token test
 * counts push records on the server before and after opening the map, once with push enabled and
 * once after switching it off in preferences.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.notificaciones.MiFirebaseMessagingService;
import com.solnevel.conductor.notificaciones.MiHuaweiMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Push data messages become notifications that open the app, and the token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Takes the last entry of the shadow manager's list, which is the one posted most recently;
     * with nothing posted, get(-1) throws and the test fails.
     */
    private static Notification ultima() {
        NotificationManager manager = (NotificationManager) Entorno.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(shadowOf(manager).getAllNotifications().size() - 1);
    }

    private static void abreLaApp(Notification notificacion, String titulo, String cuerpo) {
        assertEquals(titulo, notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(cuerpo, notificacion.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent the PendingIntent wraps, so the check is on where a tap
        // leads, not on the PendingIntent itself.
        Intent abrir = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), abrir.getComponent().getClassName());
    }

    @Test
    public void unMensajeDeFirebaseMuestraSuNotificacion() {
        Bundle datos = new Bundle();
        datos.putString("title", "Nueva tarifa");
        datos.putString("body", "Revise el boletín de hoy");
        datos.putString("t", "1");
        Robolectric.buildService(MiFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(datos));
        abreLaApp(ultima(), "Nueva tarifa", "Revise el boletín de hoy");
    }

    @Test
    public void unMensajeDeHuaweiMuestraSuNotificacion() {
        Map<String, String> datos = new HashMap<>();
        datos.put("title", "Mantenimiento");
        datos.put("body", "El servicio se reinicia a las 03:00");
        Robolectric.buildService(MiHuaweiMessagingService.class).create().get()
                .onMessageReceived(new com.huawei.hms.push.RemoteMessage(datos, null));
        abreLaApp(ultima(), "Mantenimiento", "El servicio se reinicia a las 03:00");
    }

    /**
     * Counts occurrences of the token key by splitting the records text on it: two occurrences
     * give three pieces, so the result is 2.
     */
    private static int tokens() {
        return Entorno.llamar("admin/registros", "tipo", "push").split("\"token\"").length - 1;
    }

    @Test
    public void elTokenLlegaAlServidorSoloConElPushActivado() throws Exception {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // Registering this package with the shadow package manager makes it appear installed, and
        // the check below expects a token starting with HMS-.
        shadowOf(Entorno.app().getPackageManager()).installPackage(hms);
        Entorno.sesion(2, 12, 2);
        Entorno.servicio();
        int antes = tokens();
        MapaTest.abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent());
        // Opening the map is expected to add exactly one record.
        Entorno.esperar(() -> tokens() == antes + 1);
        String registros = Entorno.llamar("admin/registros", "tipo", "push");
        assertEquals(true, registros.contains("\"token\":\"HMS-"));

        // commit writes the flag synchronously, so it is in place before the map opens again.
        Entorno.app().getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE).edit().putBoolean("activar_push", false).commit();
        MapaTest.abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent());
        // A fixed pause gives any registration time to reach the server, since a wait on a
        // condition could not show that nothing arrived.
        Thread.sleep(1500);
        Entorno.esperar(() -> true);
        assertEquals(antes + 1, tokens());
    }
}
