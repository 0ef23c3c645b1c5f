/*
 * Fills the trip-detail layout from a serialized history item: the streets, neighbourhood,
 * company, plate, and the date and hour joined by a space.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

/**
 * A past trip's details, from the extra "itemHistorialSolicitud".
 */
public class DetalleSolicitudActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_solicitud);
        // The cross street is appended after " y " only when it is present. For example, principal
        // "A" with secundaria null shows "A", and with "B" it shows "A y B".
        ItemHistorialSolicitud solicitud = (ItemHistorialSolicitud) getIntent().getSerializableExtra("itemHistorialSolicitud");
        ((TextView) findViewById(R.id.tvCalles)).setText(solicitud.getCalleSecundaria() == null ? solicitud.getCallePrincipal()
                : solicitud.getCallePrincipal() + " y " + solicitud.getCalleSecundaria());
        ((TextView) findViewById(R.id.tvBarrio)).setText(solicitud.getBarrioCliente());
        ((TextView) findViewById(R.id.tvEmpresa)).setText(solicitud.getEmpresa());
        ((TextView) findViewById(R.id.tvPlaca)).setText(solicitud.getPlaca());
        ((TextView) findViewById(R.id.tvFecha)).setText(solicitud.getFecha() + " " + solicitud.getHora());
    }
}
