package com.solnevel.conductor.presentador;

import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionIniciarSesion;

public class IniciarSesionPresentador extends Presenter {
    private final OnComunicacionIniciarSesion listener;

    public IniciarSesionPresentador(OnComunicacionIniciarSesion listener) {
        this.listener = listener;
    }

    /** Sends the user, the MD5 of the password and the device id; null reaches the listener on failure. */
    public void iniciarSesion(String usuario, String clave, String dispositivo) {
        enviar(retrofit.create(ApiKtaxi.IniciarSesion.class).iniciarSesion(usuario, MetodosValidacion.MD5(clave), dispositivo,
                VariablesGlobales.NUM_ID_APLICATIVO), listener::respuestaIniciarSesion);
    }
}
