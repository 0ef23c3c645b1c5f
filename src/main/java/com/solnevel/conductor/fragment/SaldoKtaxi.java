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
import com.solnevel.conductor.adaptadoreslista.RvAdapterSaldoKtaxi;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxi;
import com.solnevel.conductor.modelo.SaldoKtaxi.ItemSaldoKtaxi;
import com.solnevel.conductor.presentador.SaldoKtaxiPresentador;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoKtaxi extends Fragment implements OnComunicacionSaldoKtaxi {

    private RecyclerView listaItemSaldo;
    private RvAdapterSaldoKtaxi rvAdapterSaldoKtaxi;
    private RecyclerView.LayoutManager lManager;

    private SharedPreferences spLogin, spParametrosConfiguracion;

    //Textview para mostrar el total del saldo en la cuenta
    private TextView tvTotalCuenta;

    public double total;
    private Utilidades utilidades = new Utilidades();

    //variable para controlar el tiempo de espera
    private ProgressBar progressEspera;

    private SaldoKtaxiPresentador saldoKtaxiPresentador = new SaldoKtaxiPresentador(this, null,null);
    private boolean isActivo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saldo_ktaxi, container, false);

        listaItemSaldo = view.findViewById(R.id.lista_item_saldo);
        //relacionar el textview con el recurso respectivo
        tvTotalCuenta = view.findViewById(R.id.tv_total_cuenta);
        progressEspera = view.findViewById(R.id.progress_espera);

        //instanciar variable para la lectura de datos
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        lManager = new LinearLayoutManager(getActivity());
        listaItemSaldo.setLayoutManager(lManager);

        //pedir al servidor los datos necesarios para mostrar
        pedirDatosServidor();
        isActivo = true;
        getDatos();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivo = false;
    }

    public void getDatos(){
        ArrayList<ItemSaldoKtaxi.LS> datosSource = new ArrayList<>();
        rvAdapterSaldoKtaxi = new RvAdapterSaldoKtaxi((AppCompatActivity)getActivity(),
                datosSource);
        listaItemSaldo.setAdapter(rvAdapterSaldoKtaxi);
    }

    @Override
    public void repsuestaListaSaldoKtaxi(ItemSaldoKtaxi saldoKtaxi) {
        if(isActivo){
            progressEspera.setVisibility(View.GONE);
            if (saldoKtaxi != null) {
                if (saldoKtaxi.getEn() == 1) {
                    //mostrar el saldo de las cuentas y su sumatoria
                    rvAdapterSaldoKtaxi.addAll((ArrayList) saldoKtaxi.getLS());
                    tvTotalCuenta.setText("Total: ".concat(utilidades.dosDecimales(getContext(),
                            totalSaldo(saldoKtaxi.getLS()))).concat(" "+definirMoneda()));

                } else {
                    //mostrar un mensaje de error en la consulta
                    new AlertDialog.Builder(getActivity())
                            .setMessage(saldoKtaxi.getM())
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


    @Override
    public void onResume() {
        super.onResume();
        getDatos();
        pedirDatosServidor();
    }




    //pedir al presentador el metodo obtener datos para realizar su acción
    public void pedirDatosServidor() {
        //Mostrar el total en 0 mientras llega la respuesta
       tvTotalCuenta.setText("Total: 0.00 "+definirMoneda());

        //Obtener la información necesaria de las preferencias compartidas
        int idUsuario = spLogin.getInt("idUsuario", 0);
        //Realizar el llamado del método obtener datos del presentador
        saldoKtaxiPresentador.saldoConsultar(spLogin.getInt("idVehiculo", 0), idUsuario, spLogin.getInt("idCiudad", 0));

        //Activar la barra de progreso
        progressEspera.setVisibility(View.VISIBLE);
    }

    //definir metodo para realizar la sumatoria de todo el saldo existente
    public double totalSaldo(List<ItemSaldoKtaxi.LS> lista) {
        //iniciar totla de saldo
        total = 0;
        //Definir la iteración de la lista por cada item saldo
        for (ItemSaldoKtaxi.LS ls : lista) {
            //Obtener el saldo de la lista y agregarlo al total de saldo
            total = total + ls.getSaldo();
        }
        //Retornar el total calculado
        return total;
    }

    public String definirMoneda(){
        String moneda = "Usd";
        spParametrosConfiguracion= getActivity().getSharedPreferences("parametros_configuracion",Context.MODE_PRIVATE);
//obtener cadena de json de datos de configuración
        String data= spParametrosConfiguracion.getString("datos_configuracion","");
        if(data.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for(int i = 0; i< jsonArray.length(); i++) {
                    JSONObject objetJson = jsonArray.getJSONObject(i);
                    if (objetJson.has("id") && objetJson.getInt("id") == 12 && objetJson.getInt("h") == 1) {
                        moneda = objetJson.getString("nb");
                    }

                }

            } catch (JSONException e) {
            }
        }
        return  moneda;
    }


}
