/*
 * Fetches the countries and their cities from the registration service and hands the reply,
 * through enviar, to the listener given at construction; each call builds a new service proxy.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionPais;

public class PresenterPais extends Presenter {
    private final OnComunicacionPais listener;

    public PresenterPais(OnComunicacionPais listener) {
        this.listener = listener;
    }

    /** The countries with their cities (tipo 1: those where drivers register). */
    public void obtenerPais(int tipo) {
        enviar(retrofit.create(ApiKtaxi.Registro.class).obtenerPais(tipo), listener::respuestaPais);
    }
}
