/*
 * Replaces the spinner's own dropdown. performClick copies the string form of each adapter item
 * into a list and shows it in a dialog under a search box. Each text change filters a second
 * adapter in place, and a tap maps the chosen string back to its index in the full list to call
 * setSelection. The title and button text come from setTitle and setPositiveButton, which must run
 * before the first tap.
 */
package com.solnevel.conductor.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.solnevel.conductor.R;

import java.util.ArrayList;

/**
 * A spinner whose choices open in a dialog with a search field that filters them as the user
 * types.
 */
public class SearchableSpinnerModificado extends AppCompatSpinner {
    private String titulo, botonPositivo;

    public SearchableSpinnerModificado(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String titulo) {
        this.titulo = titulo;
    }

    public void setPositiveButton(String botonPositivo) {
        this.botonPositivo = botonPositivo;
    }

    @Override
    public boolean performClick() {
        // With no adapter the tap is consumed and nothing opens.
        if (getAdapter() == null) return true;
        final ArrayList<String> opciones = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++) opciones.add(String.valueOf(getAdapter().getItem(i)));
        // A copy of the list, so clear and add on filtradas leave opciones whole for later
        // filtering and for the index lookup.
        final ArrayAdapter<String> filtradas = new ArrayAdapter<>(getContext(), R.layout.item_spinner, new ArrayList<>(opciones));
        LinearLayout vista = new LinearLayout(getContext());
        vista.setOrientation(LinearLayout.VERTICAL);
        EditText busqueda = new EditText(getContext());
        busqueda.setHint(R.string.str_buscar);
        ListView lista = new ListView(getContext());
        lista.setAdapter(filtradas);
        vista.addView(busqueda);
        vista.addView(lista);
        final AlertDialog dialogo = new AlertDialog.Builder(getContext()).setTitle(titulo).setView(vista)
                .setPositiveButton(botonPositivo, null).show();
        busqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable texto) {
                filtradas.clear();
                for (String opcion : opciones) {
                    // Case-insensitive substring match, using the default locale; empty text
                    // matches every option and brings back the full list.
                    if (opcion.toLowerCase().contains(texto.toString().toLowerCase())) filtradas.add(opcion);
                }
            }
        });
        lista.setOnItemClickListener((padre, fila, posicion, id) -> {
            // indexOf returns the first equal string, so when two options have the same text the
            // first of them is selected.
            setSelection(opciones.indexOf(filtradas.getItem(posicion)));
            dialogo.dismiss();
        });
        // Returning true without calling super marks the click as handled, so the spinner's own
        // dropdown never opens.
        return true;
    }
}
