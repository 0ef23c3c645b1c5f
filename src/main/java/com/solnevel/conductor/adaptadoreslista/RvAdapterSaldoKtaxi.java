/*
 * Lists balance entries, each showing a reason and an amount with two decimals followed by a
 * currency name. The currency comes from definirMoneda, which reads a JSON array of settings saved
 * in the "parametros_configuracion" preferences and falls back to "Usd". onBindViewHolder calls it
 * for each row, so a change to the saved settings shows on rows bound after the change. Like the
 * other list adapters, it holds the caller's list by reference.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.SaldoKtaxi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adaptador para RecyclerView
 */

public class RvAdapterSaldoKtaxi extends RecyclerView.Adapter<RvAdapterSaldoKtaxi.MyViewHolder> {
    public AppCompatActivity context;

    private ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> datos;
    /**
     * Set again on every call to definirMoneda.
     */
    private SharedPreferences spParametrosConfiguracion;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRazon;
        private TextView tvMnto;

        MyViewHolder(View itemView) {
            super(itemView);
            tvRazon = itemView.findViewById(R.id.tv_razon);
            tvMnto = itemView.findViewById(R.id.tv_mnto);
        }
    }


    public RvAdapterSaldoKtaxi(AppCompatActivity context, ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> datos) {
        this.context = context;
        this.datos = datos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saldo_ktaxi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SaldoKtaxi.ItemSaldoKtaxi.LS saldoKtaxi = datos.get(position);
        holder.tvRazon.setText(saldoKtaxi.getRazon());
        // definirMoneda reads and parses preferences once per bound row.
        holder.tvMnto.setText(new Utilidades().dosDecimales(context, saldoKtaxi.getSaldo()) +
                " " +
                definirMoneda());
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    /**
     * Empties the caller's list in place and redraws all rows.
     */
    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the old list first, then adopts lista itself rather than a copy.
     */
    public void addAll(ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> lista)
    {
        clear();
        this.datos = lista;
        notifyDataSetChanged();
    }

    public void add(SaldoKtaxi.ItemSaldoKtaxi.LS mLista)
    {
        datos.add(mLista);
        notifyDataSetChanged();
    }

    public ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> getDatos()
    {
        return datos;
    }

    /**
     * Walks every entry of the saved array. An entry counts only if its "id" is 12 and its "h" is
     * 1, and then its "nb" string becomes the currency. When several entries match, the last one
     * wins.
     */
    public String definirMoneda() {
        String moneda = "Usd";
        spParametrosConfiguracion = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String perfiles = spParametrosConfiguracion.getString("datos_configuracion", "");
        // An empty or missing setting skips parsing and returns "Usd".
        if (perfiles.length() > 0) {
            JSONArray datos = null;
            try {
                datos = new JSONArray(perfiles);
                for (int i = 0; i < datos.length(); i++) {
                    JSONObject jsonObjecto = datos.getJSONObject(i);
                    if (jsonObjecto.has("id")) {
                        int id = jsonObjecto.getInt("id");
                        if (id == 12) {
                            int valor = jsonObjecto.getInt("h");
                            if (valor == 1) {
                                moneda = jsonObjecto.getString("nb");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return moneda;
    }
}
