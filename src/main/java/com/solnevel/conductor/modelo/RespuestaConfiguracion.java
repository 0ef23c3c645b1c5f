package com.solnevel.conductor.modelo;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the configuration list the server sends at login: id, h (1 when active), nb (a
 * label or name) and vd (a value). The list is kept as a JSON array in the preferences
 * "parametros_configuracion", key "datos_configuracion".
 */
public class RespuestaConfiguracion {
    /** Entry that turns on the client's GPS-state icon on requests. */
    public static final int ID_ICONO_ESTADO_GPS = 20;

    private int id;
    private int h;
    private String nb;
    private String vd;

    public static boolean isActivarIconoEstadoGpsSolicitud(Context context) {
        String datos = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE)
                .getString("datos_configuracion", "");
        try {
            JSONArray lista = new JSONArray(datos.isEmpty() ? "[]" : datos);
            for (int i = 0; i < lista.length(); i++) {
                JSONObject opcion = lista.getJSONObject(i);
                if (opcion.optInt("id") == ID_ICONO_ESTADO_GPS) {
                    return opcion.optInt("h") == 1;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
