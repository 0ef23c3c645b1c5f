/*
 * Asks the server for the purchase categories of a vehicle in a city. It passes the answer,
 * unchanged, to the listener fixed at construction.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServicio;

public class CompraServiciosPresentador extends Presenter {
    private final OnComunicacionCompraServicio listener;

    public CompraServiciosPresentador(OnComunicacionCompraServicio listener) {
        this.listener = listener;
    }

    public void consultar_categorias(int idVehiculo, int idUsuario, int idCiudad) {
        enviar(retrofit.create(ApiKtaxi.Saldos.class).categorias(idVehiculo, idUsuario, idCiudad), listener::respuestaServidorCategorias);
    }
}
