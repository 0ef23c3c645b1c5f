/*
 * Opens the login screen and closes itself once fine location is granted, either already on resume
 * or after the system dialog. A refusal only changes the message on screen, and the button stays
 * there to ask again. Both the fine and the coarse permission are requested, but only the fine one
 * is checked.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solnevel.conductor.R;

/**
 * Asks for the location permission, which the app needs to receive requests; once granted it
 * opens the login screen.
 */
public class ActivacionPermisoUbicacion extends AppCompatActivity {
    /**
     * Request code that ties the result in onRequestPermissionsResult back to the button's
     * request.
     */
    private static final int PERMISO_UBICACION = 1;
    private TextView tvMensajePermiso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activacion_permiso_ubicacion);
        tvMensajePermiso = findViewById(R.id.tv_mensaje_permiso);
        findViewById(R.id.btn_activar_ubicacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(ActivacionPermisoUbicacion.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISO_UBICACION);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission granted in the system settings while this
        // screen was in the background also moves on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            abrirInicioSesion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISO_UBICACION) {
            // An empty result array means the request was interrupted, so it is treated like a
            // refusal; only the first entry, the fine permission, is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                abrirInicioSesion();
            } else {
                tvMensajePermiso.setText(R.string.msj_permiso_ubicacion_negado);
            }
        }
    }

    private void abrirInicioSesion() {
        startActivity(new Intent(this, IniciarSesionActivity.class));
        // Finishing removes this screen from the back stack, so Back from login does not return
        // here.
        finish();
    }
}
