package com.solnevel.conductor.presentador;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionTransaccionesSaldoKtaxi;

/** The driver's balance and its movements. */
public class SaldoKtaxiPresentador extends Presenter {
    private final OnComunicacionSaldoKtaxi listenerSaldo;
    private final OnComunicacionTransaccionesSaldoKtaxi listenerTransacciones;
    private final Context context;

    /** Either listener may be null when only the other call is made; the context gives the login for the movements. */
    public SaldoKtaxiPresentador(OnComunicacionSaldoKtaxi listenerSaldo, OnComunicacionTransaccionesSaldoKtaxi listenerTransacciones, Context context) {
        this.listenerSaldo = listenerSaldo;
        this.listenerTransacciones = listenerTransacciones;
        this.context = context;
    }

    public void saldoConsultar(int idVehiculo, int idUsuario, int idCiudad) {
        enviar(retrofit.create(ApiKtaxi.Saldos.class).saldo(idVehiculo, idUsuario, idCiudad), listenerSaldo::repsuestaListaSaldoKtaxi);
    }

    /** The movements of the logged-in driver's balance. */
    public void transaccionesConsultar() {
        SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        enviar(retrofit.create(ApiKtaxi.Saldos.class).transacciones(login.getInt("idVehiculo", 0), login.getInt("idUsuario", 0),
                login.getInt("idCiudad", 0)), listenerTransacciones::respuestaTransacciones);
    }
}
