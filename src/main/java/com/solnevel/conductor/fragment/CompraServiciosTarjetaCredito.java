package com.solnevel.conductor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterCompraServiciosCategoria;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServicio;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;
import com.solnevel.conductor.presentador.CompraServiciosPresentador;
import com.solnevel.conductor.vista.DetalleCompraServicioActivity;

import java.util.ArrayList;

public class CompraServiciosTarjetaCredito extends Fragment implements OnComunicacionCompraServicio {

    private static final String TAG = CompraServiciosTarjetaCredito.class.getName();
    //Atributos para la lista y el adaptador
    private RecyclerView listaItem;
    private RvAdapterCompraServiciosCategoria rvAdapterCompraServiciosCategoria;
    //Atributo para organizar los items de la lista
    private RecyclerView.LayoutManager lManager;

    private ProgressBar progressEspera;

    private boolean isActivo;
    private Utilidades utilidades = new Utilidades();

    //Presentador para mantener la comunicación con la vista y el modelo
    private CompraServiciosPresentador compraServiciosPresentador = new CompraServiciosPresentador(this);

    //Preferencia para el almacenamiento local
    private SharedPreferences spLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compra_servicios, container, false);
        listaItem = view.findViewById(R.id.lista_item);
        progressEspera = view.findViewById(R.id.progress_espera);
        //Crear un organizador de items
        lManager = new LinearLayoutManager(getActivity());
        //Establecer el organizador creado a la lista para organizar sus items
        listaItem.setLayoutManager(lManager);
        //Iniciar la preferencia de login con el nombre login y el modo privado
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        //Solicitar las categorías al servidor
        getDatos();
        //Definir los datos de la lista con los datos del modelo solicitado
        cargarDatos();
        isActivo = true;
        return view;
    }


    //Método para solicitar al presentador y este al modelo la información necesaria para la pantalla
    public void getDatos() {
        //Solicitar los datos al presentador
        compraServiciosPresentador.consultar_categorias(spLogin.getInt("idVehiculo", 0),
                spLogin.getInt("idUsuario", 0), spLogin.getInt("idCiudad", 0));
        //Mostrar la barra de progreso
        progressEspera.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivo = false;
    }

    //Definir nos datos a usar por la lista
    public void cargarDatos() {
        //Crear una lista vacía
        ArrayList<CompraServiciosCategorias.LC> datosSources = new ArrayList<>();
        //Establecer esta lista vacia al adaptador inicando la actividad a la que pertenese
        rvAdapterCompraServiciosCategoria = new RvAdapterCompraServiciosCategoria((AppCompatActivity) getActivity(), datosSources);
        //Establecer el adaptador de items para la lista
        listaItem.setAdapter(rvAdapterCompraServiciosCategoria);
        //Definir el evento cuando se diere clic a un item en especifico
        rvAdapterCompraServiciosCategoria.setOnItemClickListener(new RvAdapterCompraServiciosCategoria.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //Crear un intent hacia la actividad de detalle
                Intent intent = new Intent(getActivity(), DetalleCompraServicioActivity.class);
                //Enviar los datos al intent del item seleccionado
                intent.putExtra("categoria", rvAdapterCompraServiciosCategoria.getDatos().get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    public void respuestaServidorCategorias(CompraServiciosCategorias compraServiciosCategorias) {
        //Validar que la vista se encuentre activo aún
        if (isActivo) {
            //Ocultar la barra de progreso
            progressEspera.setVisibility(View.GONE);
            //Verificar que la respuesta sea diferente de nula
            if (compraServiciosCategorias != null) {
                //Comprobar que en la respuesta se encuentre id 1 para efectuar el proceso
                if (compraServiciosCategorias.getEn() == 1) {
                    //Agregar todos los datos obtenidos a la lista
                    rvAdapterCompraServiciosCategoria.addAll((ArrayList) compraServiciosCategorias.getLC());
                } else {
                    //Mostrar un mensaje de error donde el usuario pueda definir reitentar el proceso o salir de la vista
                    new AlertDialog.Builder(getActivity())
                            .setMessage(compraServiciosCategorias.getM())
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getDatos();
                                }
                            })
                            .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getActivity().finish();
                                }
                            })
                            .show();
                }

            } else {
                //Mostrar un diaogo para notificar que no se puede conectar al sevidor y preguntar
                //al usuario si desea reintentar
                new AlertDialog.Builder(getActivity())
                        .setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.")
                        .setTitle("Alerta")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                getDatos();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        }

    }
}
