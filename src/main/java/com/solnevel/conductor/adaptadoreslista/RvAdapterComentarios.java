/*
 * Shows a list of comments in a RecyclerView, each row holding the comment text and a star rating.
 * The adapter holds the caller's list by reference, not a copy, so clear, add and addAll change
 * that list and then redraw every row. onCreateViewHolder inflates item_comentario for each new
 * row, and onBindViewHolder fills a row from the item at its position.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.RespuestaComentarios;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adaptador para RecyclerView
 */

public class RvAdapterComentarios extends RecyclerView.Adapter<RvAdapterComentarios.MyViewHolder> {
    public AppCompatActivity context;

    /**
     * This is the caller's own list object until addAll swaps in another one.
     */
    private ArrayList<RespuestaComentarios.Ob> datos;

    /**
     * Holds the two child views found in the row layout, so each bind skips the view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvComentario;
        protected RatingBar ratingBarCalificacion;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvComentario = itemView.findViewById(R.id.tv_comentario);
            ratingBarCalificacion = itemView.findViewById(R.id.rating_promedio);
        }
    }


    public RvAdapterComentarios(AppCompatActivity context, ArrayList<RespuestaComentarios.Ob> datos) {
        this.context = context;
        this.datos = datos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comentario, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Draws the comment text and a star bar whose rating comes from the value of getV().
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RespuestaComentarios.Ob item = datos.get(position);
        holder.tvComentario.setText(item.getoB());
        // Turns getV() into a star count in reverse order: 0 and 1 give 5, then each step down to
        // 5 gives 1. For example, getV() of 2 sets rating 4, so the bar shows four full stars.
        Hashtable<Integer, Integer> map = new Hashtable<Integer, Integer>();
        map.put(0, 5);
        map.put(1, 5);
        map.put(2, 4);
        map.put(3, 3);
        map.put(4, 2);
        map.put(5, 1);
        holder.ratingBarCalificacion.setRating(map.get(item.getV()));
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    /**
     * Empties the held list in place, so a list the caller still holds is emptied too, then
     * redraws all rows.
     */
    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }

    /**
     * Calls clear first, so the list held until now is emptied, then adopts lista itself rather
     * than a copy.
     */
    public void addAll(ArrayList<RespuestaComentarios.Ob> lista)
    {
        clear();
        this.datos = lista;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and redraws every row, not only the new one.
     */
    public void add(RespuestaComentarios.Ob mLista)
    {
        datos.add(mLista);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so a change made to it from outside needs a notify call before
     * the rows update.
     */
    public ArrayList<RespuestaComentarios.Ob> getDatos()
    {
        return datos;
    }
}
