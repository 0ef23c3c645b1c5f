/*
 * Lists components from the caller's list, showing each one's getT and getdL in item_componente
 * rows. The click listener is attached once when a holder is created and reports the holder's
 * current adapter position, so the caller looks the item up in its own list. updateAdapter must
 * follow any change the caller makes to that list.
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
import com.solnevel.conductor.modelo.ComponenteBase;

import java.util.List;

/** The items of a category of components; a tap reports the item's position. */
public class ComponenteAdapter extends RecyclerView.Adapter<ComponenteAdapter.Fila> {
    private final Context context;
    private final List<ComponenteBase> componentes;
    private final OnItemClick onItemClick;

    public interface OnItemClick {
        void OnClickItem(int position);
    }

    /** Keeps the caller's list itself; updateAdapter redraws it after the caller changes it. */
    public ComponenteAdapter(Context context, List<ComponenteBase> componentes, OnItemClick onItemClick) {
        this.context = context;
        this.componentes = componentes;
        this.onItemClick = onItemClick;
    }

    public void updateAdapter() {
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class so its listener can reach onItemClick.
     */
    class Fila extends RecyclerView.ViewHolder {
        final TextView titulo, descripcion;

        Fila(View vista) {
            super(vista);
            titulo = vista.findViewById(R.id.tv_titulo_componente);
            descripcion = vista.findViewById(R.id.tv_descripcion_componente);
            vista.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION (-1) while a row is being removed or before
                // layout has caught up; such taps are dropped instead of being reported with an
                // index that is not valid.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) onItemClick.OnClickItem(getAdapterPosition());
            });
        }
    }

    @NonNull
    @Override
    public Fila onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Fila(LayoutInflater.from(context).inflate(R.layout.item_componente, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Fila fila, int position) {
        fila.titulo.setText(componentes.get(position).getT());
        fila.descripcion.setText(componentes.get(position).getdL());
    }

    @Override
    public int getItemCount() {
        return componentes.size();
    }
}
