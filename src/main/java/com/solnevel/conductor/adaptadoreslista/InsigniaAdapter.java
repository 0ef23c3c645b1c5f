/*
 * Shows the badges of the given list in item_insignia rows with their name and description; a tap
 * on a row passes that row's Insignia to onItemClick.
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
import com.solnevel.conductor.modelo.Insignia;

import java.util.List;

/** The driver's badges; a tap opens one. */
public class InsigniaAdapter extends RecyclerView.Adapter<InsigniaAdapter.Fila> {
    private final List<Insignia> insignias;
    private final Context context;
    private final OnItemClick onItemClick;

    public interface OnItemClick {
        void OnClickItem(Insignia insignia);
    }

    public InsigniaAdapter(List<Insignia> insignias, Context context, OnItemClick onItemClick) {
        this.insignias = insignias;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    static class Fila extends RecyclerView.ViewHolder {
        final TextView nombre, descripcion;

        Fila(View vista) {
            super(vista);
            nombre = vista.findViewById(R.id.tv_nombre_insignia);
            descripcion = vista.findViewById(R.id.tv_descripcion_insignia);
        }
    }

    @NonNull
    @Override
    public Fila onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Fila(LayoutInflater.from(context).inflate(R.layout.item_insignia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Fila fila, int position) {
        final Insignia insignia = insignias.get(position);
        fila.nombre.setText(insignia.getNombre());
        fila.descripcion.setText(insignia.getDescripcion());
        // itemView covers the whole row, not only its texts; the listener is set again at each
        // bind, so a recycled row reports the badge it now holds, and onItemClick is called
        // without a null check.
        fila.itemView.setOnClickListener(v -> onItemClick.OnClickItem(insignia));
    }

    @Override
    public int getItemCount() {
        return insignias.size();
    }
}
