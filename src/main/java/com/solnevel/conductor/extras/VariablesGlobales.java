package com.solnevel.conductor.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Global values of the app. The server addresses keep placeholder hosts as defaults; the
 * preferences "configIP" replace them when the app starts (cargarConfiguracion).
 */
public class VariablesGlobales {
    /** Base URL of the REST services; must end with "/". */
    public static String IP_SERVICIOS_SOCKET = "http://servicios.example/";
    /** URL of the dispatch (socket.io) server. */
    public static String URL_SOCKET = "http://despacho.example/";
    /** Base URL where the pirate-taxi photos are uploaded. */
    public static String URL_SUBIR_IMAGEN = "http://archivo.example";
    public static final int NUM_ID_APLICATIVO = 1;
    private static final int POWERED_KTAXI = 1;

    public static int getNumIdAplicativo() {
        return NUM_ID_APLICATIVO;
    }

    public static int getPOWEREDKTAXI() {
        return POWERED_KTAXI;
    }

    /**
     * Reads the server addresses from the preferences "configIP" (keys ip_servicios, url_socket and
     * url_archivo); a missing key keeps the current value.
     */
    public static void cargarConfiguracion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("configIP", Context.MODE_PRIVATE);
        IP_SERVICIOS_SOCKET = sp.getString("ip_servicios", IP_SERVICIOS_SOCKET);
        URL_SOCKET = sp.getString("url_socket", URL_SOCKET);
        URL_SUBIR_IMAGEN = sp.getString("url_archivo", URL_SUBIR_IMAGEN);
    }
}
