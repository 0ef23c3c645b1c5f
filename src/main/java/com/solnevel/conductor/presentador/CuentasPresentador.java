/*
 * Requests a vehicle's account entries for one year and month. It forwards the server's answer,
 * unchanged, to the listener given at construction.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionCuentas;

public class CuentasPresentador extends Presenter {
    private final OnComunicacionCuentas listener;

    public CuentasPresentador(OnComunicacionCuentas listener) {
        this.listener = listener;
    }

    /** The vehicle's account entries of the month (1 to 12). */
    public void obtenerCuentas(int idVehiculo, int idUsuario, int anio, int mes) {
        enviar(retrofit.create(ApiKtaxi.Saldos.class).cuentas(idVehiculo, idUsuario, anio, mes), listener::responseCuentas);
    }
}
