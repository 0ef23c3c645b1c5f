/*
 * Lists credit card balance entries, each with a reason and the credit amount shown with two
 * decimals and a fixed "USD" suffix. It reuses the item_saldo_ktaxi row layout, so its view ids
 * match RvAdapterSaldoKtaxi, but it does not read the currency from preferences. The list passed
 * in is held by reference and is changed in place by clear, add and addAll.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;

import java.util.ArrayList;

/**
 * Adaptador para RecyclerView
 */

public class RvAdapterSaldoTarjetaCredito extends RecyclerView.Adapter<RvAdapterSaldoTarjetaCredito.MyViewHolder> {
    public AppCompatActivity context;

    private ArrayList<ConsultarSaldoTarjetaCredito.LS> datos;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRazon;
        private TextView tvMnto;

        MyViewHolder(View itemView) {
            super(itemView);
            tvRazon = itemView.findViewById(R.id.tv_razon);
            tvMnto = itemView.findViewById(R.id.tv_mnto);
        }
    }


    public RvAdapterSaldoTarjetaCredito(AppCompatActivity context, ArrayList<ConsultarSaldoTarjetaCredito.LS> datos) {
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
        ConsultarSaldoTarjetaCredito.LS saldoTarjetaCredito = datos.get(position);
        holder.tvRazon.setText(saldoTarjetaCredito.getRazon());
        // Only the amount goes through dosDecimales. The suffix is the constant " USD" for every
        // row.
        holder.tvMnto.setText(new Utilidades().dosDecimales(context, saldoTarjetaCredito.getCredito()) + " " + "USD");
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the held list before adopting lista, so a caller still holding the old list finds it
     * empty.
     */
    public void addAll(ArrayList<ConsultarSaldoTarjetaCredito.LS> lista)
    {
        clear();
        this.datos = lista;
        notifyDataSetChanged();
    }

    public void add(ConsultarSaldoTarjetaCredito.LS mLista)
    {
        datos.add(mLista);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<ConsultarSaldoTarjetaCredito.LS> getDatos()
    {
        return datos;
    }
}
