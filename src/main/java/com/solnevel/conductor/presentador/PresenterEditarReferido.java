package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionEditarReferido;

public class PresenterEditarReferido extends Presenter {
    private final OnComunicacionEditarReferido listener;

    public PresenterEditarReferido(OnComunicacionEditarReferido listener) {
        this.listener = listener;
    }

    /** Changes the text of one of the driver's codes; a code in use is refused by the server. */
    public void editarReferido(int idUsuario, String codigo, int idReferidoCodigo) {
        enviar(retrofit.create(ApiKtaxi.Referidos.class).editarCodigo(idUsuario, codigo, idReferidoCodigo), listener::respuestaEditarReferido);
    }
}
