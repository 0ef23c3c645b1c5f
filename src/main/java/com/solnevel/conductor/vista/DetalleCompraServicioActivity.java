/*
 * Shows one purchased-service category passed as a parcelable extra: its name as the window title
 * and the heading, its detail, the number of its services and an icon.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;

/**
 * A category of the services bought with the card, from the extra "categoria".
 */
public class DetalleCompraServicioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_servicios);
        // The caller must put a CompraServiciosCategorias.LC under "categoria"; absence is not
        // handled.
        CompraServiciosCategorias.LC categoria = getIntent().getParcelableExtra("categoria");
        // Category id 1 gets the fuel icon below, and every other id gets the spare-parts icon.
        setTitle(categoria.getCategoria());
        ((TextView) findViewById(R.id.tv_categoria)).setText(categoria.getCategoria());
        ((TextView) findViewById(R.id.tv_detalle_categoria)).setText(categoria.getDetalle());
        ((TextView) findViewById(R.id.tv_numero_sub_categoria)).setText(getString(R.string.str_numero_servicios, categoria.getTotal()));
        ((ImageView) findViewById(R.id.img_detalle)).setImageResource(categoria.getIdCategoria() == 1 ? R.mipmap.ic_gasolina : R.mipmap.ic_repuestos);
    }
}
