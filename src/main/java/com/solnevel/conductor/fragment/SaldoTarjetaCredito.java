package com.solnevel.conductor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterSaldoTarjetaCredito;
import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;
import com.solnevel.conductor.presentador.TarjetaCreditoPresentador;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SaldoTarjetaCredito extends Fragment implements TarjetaCreditoPresentador.OnComunicacionTarjetaCredito {
    private RecyclerView listaItemSaldo;
    private RvAdapterSaldoTarjetaCredito rvAdapterSaldoTarjetaCredito;
    private RecyclerView.LayoutManager lManager;
    private TarjetaCreditoPresentador tarjetaCreditoPresentador=new TarjetaCreditoPresentador(this);
    private ProgressBar progressEspera;
    public double total;
    private TextView tvTotalCuenta;
    private Utilidades utilidades = new Utilidades();
    private SharedPreferences spLogin;
    private boolean isActivo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saldo_ktaxi, container, false);
        //Instanciar los datos de login
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        //Obtener las vistas de la lista, la barra de progreso y el total de la cuenta
        listaItemSaldo = view.findViewById(R.id.lista_item_saldo);
        progressEspera = view.findViewById(R.id.progress_espera);
        tvTotalCuenta = view.findViewById(R.id.tv_total_cuenta);

        //Instanciar el linear layout para organizar los items en la lista
        lManager = new LinearLayoutManager(getActivity());
        //Asociar el organizador de items con la lista
        listaItemSaldo.setLayoutManager(lManager);
        //Pedir los datos para mostrar al servidor
        pedirDatosServidor();

        isActivo=true;
        getDatos();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivo=false;
    }

    public void getDatos(){
        ArrayList<ConsultarSaldoTarjetaCredito.LS> datosSource = new ArrayList<>();
        rvAdapterSaldoTarjetaCredito = new RvAdapterSaldoTarjetaCredito((AppCompatActivity)getActivity(),
                datosSource);
        listaItemSaldo.setAdapter(rvAdapterSaldoTarjetaCredito);
    }

    @Override
    public void respuestaSaldoTarjetaCredito(ConsultarSaldoTarjetaCredito saldoTarjetaCredito) {
        if(isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (saldoTarjetaCredito != null) {
                if (saldoTarjetaCredito.getEn() == 1) {
                    //mostrar el saldo de las cuentas y su sumatoria
                    rvAdapterSaldoTarjetaCredito.addAll((ArrayList) saldoTarjetaCredito.getLS());
                    tvTotalCuenta.setText("Total: ".concat(utilidades.dosDecimales(getContext(),
                            totalSaldo(saldoTarjetaCredito.getLS()))).concat(" USD"));

                } else {
                    //mostrar un mensaje de error en la consulta
                    new AlertDialog.Builder(getActivity())
                            .setMessage(saldoTarjetaCredito.getM())
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    pedirDatosServidor();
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
                //mostrar un alert dialog para definir volver a intentar la acción realizada
                new AlertDialog.Builder(getActivity())
                        .setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.")
                        .setTitle("Alerta")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                pedirDatosServidor();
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

    public void pedirDatosServidor() {
        //Obtener la información necesaria de las preferencias compartidas
        int idUsuario = spLogin.getInt("idUsuario", 0);
        String fechConsulta=String.valueOf(Calendar.getInstance().getTime().getTime());

        String sha256_idUsuario= utilidades.SHA256(idUsuario+ MetodosValidacion.MD5(fechConsulta));
        String md5_fecha_ordenado=MetodosValidacion.MD5(fechConsulta+idUsuario+fechConsulta);
        //Mostrar el total en 0 mientras llega la respuesta
        tvTotalCuenta.setText("Total: 0.00 USD");
        //Realizar el llamado del método obtener datos del presentador
        tarjetaCreditoPresentador.creditoConsultarSaldo(idUsuario,sha256_idUsuario,md5_fecha_ordenado,fechConsulta,spLogin.getInt("idVehiculo", 0),
                spLogin.getInt("idCiudad", 0));

        //Activar la barra de progreso
        progressEspera.setVisibility(View.VISIBLE);

    }

    //definir metodo para realizar la sumatoria de todo el saldo existente
    public double totalSaldo(List<ConsultarSaldoTarjetaCredito.LS> lista) {
        //iniciar totla de saldo total de tarjeta de credito
        total = 0;
        //Definir la iteración de la lista por cada item saldo
        for (ConsultarSaldoTarjetaCredito.LS ls : lista) {
            //Obtener el saldo de la lista y agregarlo al total de saldo
            total = total + ls.getCredito();
        }
        //Retornar el total calculado
        return total;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDatos();
        pedirDatosServidor();
    }
}
