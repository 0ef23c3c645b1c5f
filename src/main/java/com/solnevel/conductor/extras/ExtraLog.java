package com.solnevel.conductor.extras;

/**
 * Debug log of the app.
 */
public class ExtraLog {
    public static void Log(String tag, String mensaje) {
        android.util.Log.d(tag, String.valueOf(mensaje));
    }
}
