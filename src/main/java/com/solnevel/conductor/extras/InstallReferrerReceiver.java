package com.solnevel.conductor.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the referral code the store hands over when the app is installed from a shared link
 * (its "referrer").
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String PREFERENCIAS = "codigo_referido_instalacion";

    @Override
    public void onReceive(Context context, Intent intent) {
        String codigo = intent.getStringExtra("referrer");
        if (codigo != null && !codigo.trim().isEmpty()) {
            context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit()
                    .putString("codigo", codigo.trim().toUpperCase()).apply();
        }
    }

    /** The kept code, or null. */
    public static String getCodigoReferido(Context context) {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString("codigo", null);
    }
}
