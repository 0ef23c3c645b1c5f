package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.AdaptadorListaSolicitudes;
import com.solnevel.conductor.adaptadoreslista.GridAdapterSeleccionarTiempo;
import com.solnevel.conductor.interfaces.OnComunicacionListaAdapter;
import com.solnevel.conductor.modelo.ModeloItemTiempos;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

/**
 * The requests the dispatch server offers the driver; for each the driver offers the time shown
 * or picks another.
 */
public class ListaSolicitudesActivity extends BaseConexionService implements OnComunicacionListaAdapter {
    private AdaptadorListaSolicitudes adaptador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_solicitudes);
    }

    @Override
    public void conexionCompleta() {
        registrarAcitvityServer(this, "ListaSolicitudesActivity");
        adaptador = new AdaptadorListaSolicitudes(this, servicioSocket.solicitudes, this);
        ((ListView) findViewById(R.id.lv_solicitudes)).setAdapter(adaptador);
        actualizarSolicitudes();
    }

    public void actualizarSolicitudes() {
        adaptador.notifyDataSetChanged();
        findViewById(R.id.tv_sin_solicitudes).setVisibility(servicioSocket.solicitudes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The time goes to the client, and the driver waits for the answer on the map. */
    @Override
    public void enviarTiempo(int tiempo, Solicitud solicitud) {
        servicioSocket.enviarTiempo(tiempo, solicitud);
        Toast.makeText(this, getString(R.string.msj_tiempo_enviado, tiempo), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void masTiempo(final Solicitud solicitud) {
        final ArrayList<ModeloItemTiempos> tiempos = new ArrayList<>();
        for (Integer minutos : solicitud.getTiempos()) tiempos.add(new ModeloItemTiempos(minutos));
        GridView grilla = (GridView) getLayoutInflater().inflate(R.layout.dialog_seleccionar_tiempo, null, false);
        grilla.setAdapter(new GridAdapterSeleccionarTiempo(this, tiempos));
        final AlertDialog dialogo = new AlertDialog.Builder(this).setTitle(R.string.str_seleccione_tiempo).setView(grilla).show();
        grilla.setOnItemClickListener((padre, vista, posicion, id) -> {
            dialogo.dismiss();
            enviarTiempo(tiempos.get(posicion).getMinutos(), solicitud);
        });
    }
}
