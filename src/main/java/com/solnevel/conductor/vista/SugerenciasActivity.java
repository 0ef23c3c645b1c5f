/*
 * Lets the user send a written suggestion about one purchase and reports whether the server
 * accepted it. The click handler reads the text and the stored login data, then passes them to the
 * contact presenter. The presenter calls back into respuestaServidor with the result.
 */
package com.solnevel.conductor.vista;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.interfaces.OnComunicacionContactenos;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.RespuestaContactenos;
import com.solnevel.conductor.presentador.ContactenosPresentador;

/**
 * A suggestion to the company about the purchase in the extra "solicitudSeleccionada".
 */
public class SugerenciasActivity extends AppCompatActivity implements OnComunicacionContactenos {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugerencias);
        // The purchase is read once at creation; its id is only used later, inside the click
        // handler.
        final ItemHistorialCompras compra = (ItemHistorialCompras) getIntent().getSerializableExtra("solicitudSeleccionada");
        final SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        findViewById(R.id.btn_enviar_sugerencia).setOnClickListener(v -> {
            String sugerencia = ((EditText) findViewById(R.id.et_sugerencia)).getText().toString().trim();
            // Blank or whitespace-only text is ignored without any message, and no request is
            // sent.
            if (sugerencia.isEmpty()) return;
            // A new presenter is built on each click, with this activity as both context and
            // callback. Name, phone and city are read from the login preferences at click time, so
            // missing keys fall back to "" or 0.
            new ContactenosPresentador(this, this).enviarContactenosV2Pre(11, login.getString("nombres", ""), "",
                    login.getString("celular", ""), "Sugerencia sobre la compra " + compra.getIdCompra(), sugerencia, 0, 0, "", "",
                    login.getInt("idCiudad", 0), "", "", 0);
        });
    }

    @Override
    public void respuestaServidor(RespuestaContactenos respuesta) {
        // Only a non-null response with state 1 counts as success. Any other case keeps the screen
        // open with its text, so the user can send again.
        if (respuesta != null && respuesta.getEstado() == 1) {
            Toast.makeText(this, R.string.msj_sugerencia_enviada, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.msj_sin_conexion, Toast.LENGTH_SHORT).show();
        }
    }
}
