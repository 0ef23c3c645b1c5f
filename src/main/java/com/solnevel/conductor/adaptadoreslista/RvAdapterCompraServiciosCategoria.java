/*
 * Shows service categories as tappable rows, each with a name, a detail, a service count and, for
 * two category ids, an icon. Taps go to an OnItemClickListener set from outside with
 * setOnItemClickListener, and with none set a tap does nothing. The adapter works on the caller's
 * list by reference, and clear, add and addAll change it in place and redraw all rows.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;

import java.util.ArrayList;

/**
 * Adaptador para RecyclerView
 */

public class RvAdapterCompraServiciosCategoria extends RecyclerView.Adapter<RvAdapterCompraServiciosCategoria.MyViewHolder> {
    public AppCompatActivity context;

    private ArrayList<CompraServiciosCategorias.LC> datos;
    /**
     * Null until setOnItemClickListener is called. It can be replaced or set back to null at any
     * time, because onClick reads it again on each tap.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Not static, so the click handler can reach the adapter's current listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoria;
        private ImageView imgDetalle;
        private TextView tvDetalleCategoria;
        private TextView tvNumeroSubCategoria;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoria = itemView.findViewById(R.id.tv_categoria);
            imgDetalle = itemView.findViewById(R.id.img_detalle);
            tvDetalleCategoria = itemView.findViewById(R.id.tv_detalle_categoria);
            tvNumeroSubCategoria = itemView.findViewById(R.id.tv_numero_sub_categoria);
            // The handler is attached once, when the row is created, and reads the row's position
            // when the tap happens, so a recycled row reports its current index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // A tap that arrives while the row is being removed or rebound is
                        // dropped, so no stale index is sent.
                        if(getAdapterPosition() != RecyclerView.NO_POSITION)
                            mItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }


    public RvAdapterCompraServiciosCategoria(AppCompatActivity context, ArrayList<CompraServiciosCategorias.LC> datos) {
        this.context = context;
        this.datos = datos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicios, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CompraServiciosCategorias.LC categoria = datos.get(position);
        holder.tvCategoria.setText(categoria.getCategoria());
        holder.tvDetalleCategoria.setText(categoria.getDetalle());
        // String.valueOf turns the total into text, so a total of 3 shows as "Numero servicios:
        // 3".
        holder.tvNumeroSubCategoria.setText("Numero servicios: ".concat(String.valueOf(categoria.getTotal())));
        // Only ids 1 and 2 set an image. For any other id the image view is left empty, so a
        // recycled row does not keep the icon from its last bind.
        holder.imgDetalle.setImageDrawable(null);
        if(categoria.getIdCategoria() == 1){
            // These one-argument Resources.getDrawable calls are what the SuppressLint annotation
            // keeps lint from flagging.
            holder.imgDetalle.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_gasolina));
        }
        if(categoria.getIdCategoria() == 2){
            holder.imgDetalle.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_repuestos));
        }
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    /**
     * Empties the caller's list in place, then redraws all rows.
     */
    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the old list first, so a caller still holding it finds it empty, then adopts lista
     * itself rather than a copy.
     */
    public void addAll(ArrayList<CompraServiciosCategorias.LC> lista)
    {
        clear();
        this.datos = lista;
        notifyDataSetChanged();
    }

    public void add(CompraServiciosCategorias.LC mLista)
    {
        datos.add(mLista);
        notifyDataSetChanged();
    }

    public ArrayList<CompraServiciosCategorias.LC> getDatos()
    {
        return datos;
    }

    /**
     * Implemented by the screen that shows the list. position is the adapter index of the tapped
     * row, so getDatos().get(position) gives its category.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
