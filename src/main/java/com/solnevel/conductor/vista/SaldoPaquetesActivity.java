/*
 * Shows the driver's package balance as an expandable list grouped by category. On creation it
 * reads the stored user id, builds two signatures from the id and a timestamp, and asks
 * SaldoPaquetesPresentador for the packages with itself as the callback. The spinner stays visible
 * until respuestaCPaquetesObtener runs. A reply whose en is 1 fills the list, mapping each group
 * to its own child list; a null reply or any other en value shows the empty-state image instead.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ExpandableListAdapterSaldoPaquetes;
import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;
import com.solnevel.conductor.presentador.SaldoPaquetesPresentador;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaldoPaquetesActivity extends AppCompatActivity implements SaldoPaquetesPresentador.OnComunicacionSaldoPaquetes {
    private static final String TAG = SaldoPaquetesActivity.class.getName();
    private SaldoPaquetesPresentador saldoPaquetesPresentador;
    private SharedPreferences spLogin;
    private ExpandableListView listRecorrido;
    /**
     * Maps each group object to its child list, as the adapter expects; it is rebuilt on every
     * load.
     */
    private HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> listDataHijo;
    private ExpandableListAdapterSaldoPaquetes expandableListAdapterSaldoPaquetes;
    private ImageView imgSinDatos;
    private ProgressBar progressEspera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_paquetes);
        listRecorrido = (ExpandableListView) findViewById(R.id.list_recorrido);
        imgSinDatos = (ImageView) findViewById(R.id.img_sin_datos);
        progressEspera = (ProgressBar) findViewById(R.id.progress_espera);
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        saldoPaquetesPresentador = new SaldoPaquetesPresentador();
        Utilidades utilidades = new Utilidades();
        String timestamp = utilidades.getTimeStanD();
        // With no stored login record the id is 0, and that 0 is still signed and sent.
        int idConductor = spLogin.getInt("idUsuario", 0);
        // Both signatures hash the same inputs in opposite orders: for id 42 and timestamp T,
        // firma is SHA256(T + MD5("42")) and firmaB is MD5(SHA256("42") + T).
        String md5Id = MetodosValidacion.MD5(String.valueOf(idConductor));
        String firma = utilidades.SHA256(timestamp + md5Id);

        String sha256A = utilidades.SHA256(String.valueOf(idConductor));
        String firmaB = MetodosValidacion.MD5(sha256A + timestamp);

        saldoPaquetesPresentador.cPaquetesObtener(idConductor, firma, firmaB, timestamp, this);
        // The spinner is shown after the request is sent; every branch of the reply callback hides
        // it again.
        progressEspera.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Leaving plays the left slide animations instead of the default transition.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void respuestaCPaquetesObtener(RespuestaSaldoPaquetes respuestaSaldoPaquetes) {
        if (respuestaSaldoPaquetes != null) {
            // Only en equal to 1 counts as success; any other value ends on the empty-state image,
            // the same as a null reply.
            if (respuestaSaldoPaquetes.getEn() == 1) {
                progressEspera.setVisibility(View.GONE);
                imgSinDatos.setVisibility(View.GONE);
                // The cast requires getLPt to return an ArrayList at runtime.
                cargarExpandibleList((ArrayList<RespuestaSaldoPaquetes.LPt>) respuestaSaldoPaquetes.getLPt());
            } else {
                imgSinDatos.setVisibility(View.VISIBLE);
                progressEspera.setVisibility(View.GONE);
            }

        } else {
            imgSinDatos.setVisibility(View.VISIBLE);
            progressEspera.setVisibility(View.GONE);
        }
    }

    public void cargarExpandibleList(ArrayList<RespuestaSaldoPaquetes.LPt> tipoVehiculos) {
        //cabecera
        listDataHijo = new HashMap<>();
        // Groups that compare equal share one map entry, and the later child list replaces the
        // earlier one.
        for (RespuestaSaldoPaquetes.LPt category : tipoVehiculos) {
            listDataHijo.put(category, category.getLP());
        }
        expandableListAdapterSaldoPaquetes = new ExpandableListAdapterSaldoPaquetes(this, tipoVehiculos, listDataHijo);
        listRecorrido.setAdapter(expandableListAdapterSaldoPaquetes);
        // With no groups nothing is expanded; otherwise the first group opens when it has
        // children, and else the second one, when there is one.
        if (tipoVehiculos.size() > 0) {
            if (tipoVehiculos.get(0).getLP().size() > 0) {
                listRecorrido.expandGroup(0);
            } else if (tipoVehiculos.size() > 1)
                listRecorrido.expandGroup(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilidades utilidades = new Utilidades();
        utilidades.hideFloatingView(this);
    }
}
