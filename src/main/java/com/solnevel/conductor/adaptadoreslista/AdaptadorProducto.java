/*
 * Shows an order's products in a RecyclerView, one row each, with the quantity in one TextView and
 * the title, subtitle and cost in another. Rows are bound by index from the list given to the
 * constructor, and a null list yields no rows.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.Producto;

import java.util.List;

public class AdaptadorProducto extends RecyclerView.Adapter<AdaptadorProducto.CustomViewHolder> {

    List<Producto> listaProducto;
	public Context context;

    public AdaptadorProducto(Context context, List<Producto> listaProducto) {
        this.listaProducto = listaProducto;

        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista_producto, null);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, int i) {

        final Producto pedido = listaProducto.get(i);
        // Appending "" turns the quantity into a String, so setText gets text rather than an int
        // resource id. The product line reads like "Title - Subtitle - 2.5 USD.".
        customViewHolder.txtCantidad.setText(pedido.getCantidad()+"");
        customViewHolder.txtProducto.setText(pedido.getTitulo()+" - "+pedido.getSubTitulo()+" - "+
                pedido.getCosto()+" USD.");

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder never indexes into it.
        return listaProducto != null ? listaProducto.size() : 0;
    }

    /**
     * Holds the two TextViews, found once per inflated row, so that binding does not search the
     * view tree again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder{

        private TextView txtProducto, txtCantidad;
        CustomViewHolder(View itemView) {
            super(itemView);

            txtProducto = itemView.findViewById(R.id.txt_producto);
            txtCantidad = itemView.findViewById(R.id.txt_cantidad);

        }
    }

}
