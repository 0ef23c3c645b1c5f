/*
 * Checks both fields, shows a wait dialog and sends the login through the presenter, whose answer
 * arrives in respuestaIniciarSesion. A reply with en 1 stores the session in the "login"
 * preferences and the configuration list in "parametros_configuracion", asks for the taximeter
 * configuration and opens the map. A reply with en 2 shows the support phones, and any other code
 * shows the server's message. A null reply shows a connection error, and refusing the terms closes
 * the whole app.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.AdaptadorNumerosTelefono;
import com.solnevel.conductor.dialog.DialogosGenericos;
import com.solnevel.conductor.interfaces.OnComunicacionIniciarSesion;
import com.solnevel.conductor.modelo.DatosLogin;
import com.solnevel.conductor.modelo.ItemTelefono;
import com.solnevel.conductor.presentador.IniciarSesionPresentador;
import com.solnevel.conductor.presentador.MapaPresenter;

import java.util.ArrayList;

/**
 * Login of the driver. The terms must be accepted before the first login; a device that is not
 * registered gets the support phones.
 */
public class IniciarSesionActivity extends BaseActivity implements OnComunicacionIniciarSesion,
        DialogosGenericos.OnComunicacionTerminosCondiciones {
    /**
     * Request code for the call permission, asked for when the support phones are shown.
     */
    private static final int PERMISO_LLAMADA = 2;
    private EditText etUsuario, etClave;
    private IniciarSesionPresentador presentador;
    /**
     * Kept so they can be dismissed: the terms dialog in onDestroy, and the registration dialog in
     * clickItemLlamar.
     */
    private Dialog dialogoTerminos, dialogoRegistro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_sesion);
        etUsuario = findViewById(R.id.et_usuario);
        etClave = findViewById(R.id.et_clave);
        presentador = new IniciarSesionPresentador(this);
        findViewById(R.id.btn_ingresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ingresar();
            }
        });
        findViewById(R.id.btn_pre_registro).setOnClickListener(v -> startActivity(new Intent(this, PreRegistroBaseActivity.class)));
        // The terms dialog appears on every start until it has been accepted once, because
        // acceptance is stored under this same key.
        if (!getSharedPreferences("terminos_condiciones", MODE_PRIVATE).getBoolean("aceptados", false)) {
            dialogoTerminos = new DialogosGenericos().terminosCondiciones(this, this);
        }
    }

    private void ingresar() {
        // The user is trimmed but the password is sent as typed, so any spaces in it are kept.
        String usuario = etUsuario.getText().toString().trim();
        String clave = etClave.getText().toString();
        if (usuario.isEmpty()) {
            etUsuario.requestFocus();
            Toast.makeText(this, R.string.msj_ingrese_usuario, Toast.LENGTH_SHORT).show();
            return;
        }
        if (clave.isEmpty()) {
            etClave.requestFocus();
            Toast.makeText(this, R.string.msj_ingrese_clave, Toast.LENGTH_SHORT).show();
            return;
        }
        mostrarEspera(getString(R.string.msj_iniciando_sesion));
        // ANDROID_ID is sent as the device id.
        presentador.iniciarSesion(usuario, clave,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public void respuestaTerminosCondiciones(boolean isAprobarCondiciones) {
        if (isAprobarCondiciones) {
            // Stored so the dialog does not appear on later starts.
            getSharedPreferences("terminos_condiciones", MODE_PRIVATE).edit().putBoolean("aceptados", true).apply();
        } else {
            // Refusing closes every activity of this task, so the app cannot be used without
            // accepting.
            finishAffinity();
        }
    }

    @Override
    public void respuestaIniciarSesion(DatosLogin datosLogin) {
        ocultarEspera();
        // Null means the request got no answer.
        if (datosLogin == null) {
            Toast.makeText(this, R.string.msj_sin_conexion, Toast.LENGTH_LONG).show();
        } else if (datosLogin.getEn() == 1) {
            guardarSesion(datosLogin);
            // Asked for the login city; the map screen opens without waiting for the answer.
            new MapaPresenter(null, this).getConfiguracionTaximetro(datosLogin.getIdCiudad());
            startActivity(new Intent(this, MapaBaseActivity.class));
            // Finishing keeps Back on the map from returning to login.
            finish();
        } else if (datosLogin.getEn() == 2) {
            mostrarRegistroDispositivo(datosLogin);
        } else {
            Toast.makeText(this, datosLogin.getM(), Toast.LENGTH_LONG).show();
        }
    }

    private void guardarSesion(DatosLogin datos) {
        // All the session fields go through one editor and are applied once; logeado marks that a
        // session is stored.
        SharedPreferences.Editor login = getSharedPreferences("login", MODE_PRIVATE).edit();
        login.putBoolean("logeado", true);
        login.putInt("idUsuario", datos.getIdUsuario());
        login.putInt("idVehiculo", datos.getIdVehiculo());
        login.putInt("idCiudad", datos.getIdCiudad());
        login.putInt("tipoVehiculo", datos.getTipoVehiculo());
        login.putString("nombres", datos.getNombres());
        login.putString("apellidos", datos.getApellidos());
        login.putString("celular", datos.getCelular());
        login.putString("placaVehiculo", datos.getPlacaVehiculo());
        login.putString("regMunVehiculo", datos.getRegMunVehiculo());
        login.putString("barrio", datos.getBarrio());
        login.apply();
        // The configuration list is stored as JSON text.
        getSharedPreferences("parametros_configuracion", MODE_PRIVATE).edit()
                .putString("datos_configuracion", new Gson().toJson(datos.getlC())).apply();
    }

    /** The device is not registered for this driver: the support phones to call or write to. */
    private void mostrarRegistroDispositivo(DatosLogin datosLogin) {
        View vista = LayoutInflater.from(this).inflate(R.layout.dialog_registro_dispositivo, null, false);
        ListView lista = vista.findViewById(R.id.lv_telefonos);
        lista.setAdapter(new AdaptadorNumerosTelefono(this, new ArrayList<ItemTelefono>(datosLogin.getlT()), this));
        dialogoRegistro = new AlertDialog.Builder(this).setTitle(R.string.str_registro_dispositivo)
                .setMessage(datosLogin.getM()).setView(vista).setPositiveButton(R.string.aceptar, null).show();
        // The call permission is requested only when missing, right after the dialog is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISO_LLAMADA);
        }
    }

    @Override
    public void clickItemLlamar() {
        // Closes the phones dialog, if it was ever shown.
        if (dialogoRegistro != null) dialogoRegistro.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the terms dialog does not outlive the activity.
        if (dialogoTerminos != null) dialogoTerminos.dismiss();
        super.onDestroy();
    }

    /**
     * Required by the GoogleApiClient callbacks that BaseActivity declares; nothing is done on
     * connect or suspend.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
