/*
 * Lists the products from the data returned by Utilidades.obtenerDatosDestino in a vertical
 * RecyclerView, built once in onCreate through AdaptadorProducto.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.AdaptadorProducto;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Producto;

import java.util.ArrayList;
import java.util.List;

public class ListaProducto extends AppCompatActivity {

    RecyclerView recyclerProducto;
    List<Producto> listaProducto = new ArrayList<>();
    private AdaptadorProducto adaptadorProducto;
    Utilidades utilidades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_productos);


        utilidades= new Utilidades();
        // Replaces the empty list set at declaration. The adapter is created afterwards, so it
        // receives this list.
        listaProducto = utilidades.obtenerDatosDestino(getApplicationContext()).getProductos();
        recyclerProducto = findViewById(R.id.my_recycler_producto);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        // With nested scrolling off, the list does not scroll on its own inside a scrolling parent
        // layout.
        recyclerProducto.setNestedScrollingEnabled(false);
        recyclerProducto.setLayoutManager(layoutManager);
        adaptadorProducto = new AdaptadorProducto(this, listaProducto);
        recyclerProducto.setAdapter(adaptadorProducto);


    }


}
