/*
 * Shows the account entries for the vehicle and user saved in the login preferences, one month at
 * a time, starting at the current month. The month buttons keep mes as a zero-based Calendar month
 * and anio as the year, and each step calls getDataServer with mes + 1, which asks
 * CuentasPresentador for that month. The presenter is given this activity as its
 * OnComunicacionCuentas, and its answer arrives in responseCuentas, which either refills the list
 * and the total or closes the screen behind an alert. The currency suffix comes from stored
 * configuration through definirMoneda.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.CuentaAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCuentas;
import com.solnevel.conductor.modelo.Cuenta;
import com.solnevel.conductor.presentador.CuentasPresentador;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuentasActivity extends AppCompatActivity implements OnComunicacionCuentas {

    private CuentasPresentador cuentasPresentador;
    private CuentaAdapter adapter;

    private ImageButton btnAnterior, btnSiguiente;
    private TextView tvMesAnio, tvTotalCuenta;

    public String titulo;
    /**
     * mes is zero-based like Calendar months, and every server request receives mes + 1.
     */
    private int mes, anio;
    private Utilidades utilidades;
    private String moneda;
    private double totalCuenta;
    private SharedPreferences spParametrosConfiguracion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuentas);

        btnAnterior = findViewById(R.id.btn_anterior);
        tvMesAnio = findViewById(R.id.tv_mes_anio);
        btnSiguiente = findViewById(R.id.btn_siguiente);
        tvTotalCuenta = findViewById(R.id.tv_total_cuenta);

        // The currency is read before the adapter is built because the adapter takes it.
        moneda = definirMoneda();
        utilidades = new Utilidades();
        cuentasPresentador = new CuentasPresentador(this);

        anio = utilidades.getAnio();
        mes = utilidades.getMes();

        getDataServer(anio, mes + 1);

        titulo = utilidades.getMesString(utilidades.getMes());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reciclador);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CuentaAdapter(new ArrayList<>(), this, moneda);
        recyclerView.setAdapter(adapter);

        // The first label has no year because it shows the current month.
        tvMesAnio.setText(
                utilidades.getMesString(mes).toUpperCase()
        );

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping past December wraps to January of the next year: from DECEMBER of year
                // Y the request becomes (Y + 1, 1).
                if (mes == Calendar.DECEMBER) {
                    mes = Calendar.JANUARY;
                    anio++;
                } else {
                    mes++;
                }

                // The year is written into the label only when it differs from the current year,
                // for example after stepping forward past December.
                if (utilidades.getAnio() == anio) {
                    tvMesAnio.setText(
                            utilidades.getMesString(mes).toUpperCase()
                    );
                } else {
                    tvMesAnio.setText(
                            anio + " " + utilidades.getMesString(mes).toUpperCase()
                    );
                }

                getDataServer(anio, mes + 1);
            }
        });

        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back from January wraps to December of the previous year, which is
                // requested as month 12.
                if (mes == Calendar.JANUARY) {
                    mes = Calendar.DECEMBER;
                    anio--;
                } else {
                    mes--;
                }

                if (utilidades.getAnio() == anio) {
                    tvMesAnio.setText(
                            utilidades.getMesString(mes).toUpperCase()
                    );
                } else {
                    tvMesAnio.setText(
                            anio + " " + utilidades.getMesString(mes).toUpperCase()
                    );
                }

                getDataServer(anio, mes + 1);
            }
        });
    }

    public void getDataServer(int anio, int mes) {
        // Both ids default to 0 when the login preferences lack them; mes here is already 1-based.
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        int idVehiculo = preferences.getInt("idVehiculo", 0);
        int idUsuario = preferences.getInt("idUsuario", 0);

        cuentasPresentador.obtenerCuentas(idVehiculo, idUsuario, anio, mes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cuentas, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();

        Intent intent = new Intent(( CuentasActivity.this ), MapaBaseActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void responseCuentas(Cuenta cCuenta) {
        // A null answer or an empty getC() ends in the alert, whose only button closes the screen.
        // Otherwise the list is replaced and the total is rebuilt from zero, so entries of 10.5
        // and 4.25 give 14.75, formatted by dosDecimales with the currency appended.
        if (cCuenta != null && cCuenta.getC().size() > 0) {
            totalCuenta = 0.0;
            adapter.updateItem(cCuenta.getC());
            for (Cuenta.C c : cCuenta.getC()) {
                totalCuenta += c.getDinero();
            }
            String dinero = utilidades.dosDecimales(this, totalCuenta) + " " + moneda;
            tvTotalCuenta.setText(dinero);
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("No se puede obtener la información, intente nuevamente más tarde.");
            builder1.setCancelable(false);
            builder1.setTitle("Alerta");
            builder1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder1.show();
        }
    }

    public String definirMoneda() {
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String parametros = spParametrosConfiguracion.getString("datos_configuracion", "");
        String modena = "Usd";
        // The stored value must be a JSON array, and the first object with id 12 and h 1 supplies
        // nb as the currency. With no stored value, no match, or any JSON error (including an
        // object that lacks id or h before a match), the result is Usd.
        if (parametros.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(parametros);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.getInt("id") == 12 && object.getInt("h") == 1) {
                        return object.getString("nb");
                    }
                }
            } catch (JSONException e) {

            }
        }
        return modena;
    }
}
