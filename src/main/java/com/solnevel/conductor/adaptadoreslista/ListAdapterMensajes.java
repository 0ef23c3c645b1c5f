/*
 * Array adapter over the quick-reply models that draws each row itself from item_mensaje, putting
 * getMensaje into tv_mensaje.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ModeloItemMensaje;

import java.util.ArrayList;

/**
 * The chat's quick replies, one row each (item_mensaje); the layout given is the dialog that holds
 * the list.
 */
public class ListAdapterMensajes extends ArrayAdapter<ModeloItemMensaje> {

    public ListAdapterMensajes(Context context, int recurso, ArrayList<ModeloItemMensaje> mensajes) {
        super(context, recurso, mensajes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because the text is its only bound value.
        View fila = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_mensaje, parent, false);
        ((TextView) fila.findViewById(R.id.tv_mensaje)).setText(getItem(position).getMensaje());
        return fila;
    }
}
