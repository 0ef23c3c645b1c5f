package com.huawei.hms.push;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for HMS Push Kit (not served by any registry): HMS Core hands data messages to the app's service as the host would. */
public class RemoteMessage {
    private final Map<String, String> datos;
    private final Notification notificacion;

    /** A message as HMS Core delivers it: its data, and its notification part (or null). */
    public RemoteMessage(Map<String, String> datos, Notification notificacion) {
        this.datos = datos == null ? new HashMap<String, String>() : datos;
        this.notificacion = notificacion;
    }

    /** The data as a JSON object's text; "" when there is none. */
    public String getData() {
        return datos.isEmpty() ? "" : new JSONObject(datos).toString();
    }

    public Map<String, String> getDataOfMap() {
        return datos;
    }

    public Notification getNotification() {
        return notificacion;
    }

    public static class Notification {
        private final String titulo, cuerpo;

        public Notification(String titulo, String cuerpo) {
            this.titulo = titulo;
            this.cuerpo = cuerpo;
        }

        public String getTitle() {
            return titulo;
        }

        public String getBody() {
            return cuerpo;
        }
    }
}
