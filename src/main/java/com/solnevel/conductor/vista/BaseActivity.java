package com.solnevel.conductor.vista;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.solnevel.conductor.extras.VariablesGlobales;

/**
 * Parent of the app's screens: loads the server addresses from the settings, shows a wait
 * dialog and offers the account chooser.
 */
public abstract class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks {
    private ProgressDialog dialogoEspera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VariablesGlobales.cargarConfiguracion(this);
    }

    public void mostrarEspera(String mensaje) {
        if (dialogoEspera == null) {
            dialogoEspera = new ProgressDialog(this);
            dialogoEspera.setCancelable(false);
        }
        dialogoEspera.setMessage(mensaje);
        if (!isFinishing()) dialogoEspera.show();
    }

    public void ocultarEspera() {
        if (dialogoEspera != null && dialogoEspera.isShowing()) dialogoEspera.dismiss();
    }

    /** Opens the chooser of the device's Google accounts; the chosen one returns to request 1000. */
    public void pedirCorreo() {
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
        startActivityForResult(intent, 1000);
    }
}
