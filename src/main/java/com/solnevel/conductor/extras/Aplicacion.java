package com.solnevel.conductor.extras;

import android.app.Application;
import android.content.Context;

/**
 * The app's process: it keeps the application context for the local caches that are reached
 * without one (the histories' SQLite rows).
 */
public class Aplicacion extends Application {
    private static Context contexto;

    @Override
    public void onCreate() {
        super.onCreate();
        contexto = getApplicationContext();
    }

    public static Context getContexto() {
        return contexto;
    }
}
