/*
 * Lists balance transactions, each row showing a reason, a formatted amount, a state, a
 * registration date and a type, with two color cues. setColor tints the whole row by the type id,
 * and setColorEstado tints the state label by the state id. onBindViewHolder calls both after it
 * fills in the text. The list passed in is held by reference, and clear, add and addAll change it
 * in place and redraw every row.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

import java.util.ArrayList;

/**
 * Adaptador para RecyclerView
 */

public class RvAdapterTransaccionesKtaxi extends RecyclerView.Adapter<RvAdapterTransaccionesKtaxi.MyViewHolder> {
    public AppCompatActivity context;

    private ArrayList<TransaccionesSaldoKtaxi.LT> datos;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMotivo;
        private TextView tvSaldo;
        private TextView tvEstado;
        private TextView tvCategoria;
        private TextView tvTipo;
        private LinearLayout lyPrincipal;

        MyViewHolder(View itemView) {
            super(itemView);
            tvMotivo = itemView.findViewById(R.id.tv_motivo);
            tvSaldo = itemView.findViewById(R.id.tv_saldo);
            tvEstado = itemView.findViewById(R.id.tv_estado);
            tvCategoria = itemView.findViewById(R.id.tv_categoria);
            tvTipo = itemView.findViewById(R.id.tv_tipo);
            lyPrincipal = itemView.findViewById(R.id.ly_principal);

        }
    }


    public RvAdapterTransaccionesKtaxi(AppCompatActivity context, ArrayList<TransaccionesSaldoKtaxi.LT> datos) {
        this.context = context;
        this.datos = datos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transacciones_saldo_ktaxi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransaccionesSaldoKtaxi.LT transaccionesKtaxi = datos.get(position);
        holder.tvMotivo.setText(transaccionesKtaxi.getRazon());
        holder.tvSaldo.setText(new Utilidades().dosDecimales(context, transaccionesKtaxi.getSaldo()));
        holder.tvEstado.setText(transaccionesKtaxi.getEstado());
        // The view named for the category receives the registration date.
        holder.tvCategoria.setText(transaccionesKtaxi.getFecha_registro());
        holder.tvTipo.setText(transaccionesKtaxi.getTipo());
        // Coloring runs on every bind, after the text is set, so a recycled row gets its colors
        // again for the ids the two methods handle.
        setColor(transaccionesKtaxi.getIT(), holder.lyPrincipal);
        setColorEstado(transaccionesKtaxi.getIE(), holder.tvEstado);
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
     * Empties the old list, then adopts lista itself, so later add calls grow the caller's new
     * list.
     */
    public void addAll(ArrayList<TransaccionesSaldoKtaxi.LT> lista)
    {
        clear();
        this.datos = lista;
        notifyDataSetChanged();
    }

    public void add(TransaccionesSaldoKtaxi.LT mLista)
    {
        datos.add(mLista);
        notifyDataSetChanged();
    }

    public ArrayList<TransaccionesSaldoKtaxi.LT> getDatos()
    {
        return datos;
    }

    /**
     * Type 1 gives the row the verde_bajo background and type 2 gives it rojo_bajo. Any other id
     * makes no change to the layout's current background.
     */
    public void setColor(int idTipo, LinearLayout layout){
        switch (idTipo) {
            case 1:
                // The one-argument Resources.getColor is used here, so the colors are read without
                // a theme.
                layout.setBackgroundColor(context.getResources().getColor(R.color.verde_bajo));
                break;
            case 2:
                layout.setBackgroundColor(context.getResources().getColor(R.color.rojo_bajo));
                break;
            default:
                break;
        }
    }

    /**
     * State 1 sets the label background to color_fondo, 2 to verde and 3 to rojo. Any other id
     * makes no change.
     */
    public void setColorEstado(int idEstado, TextView textView){
        switch (idEstado) {
            case 1:
                textView.setBackgroundColor(context.getResources().getColor(R.color.color_fondo));
                break;
            case 2:
                textView.setBackgroundColor(context.getResources().getColor(R.color.verde));
                break;
            case 3:
                textView.setBackgroundColor(context.getResources().getColor(R.color.rojo));
                break;
            default:
                break;
        }
    }
}
