package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;

public class SaldoPaquetesPresentador extends Presenter {

    public interface OnComunicacionSaldoPaquetes {
        /** The packages, or null when the server could not be reached. */
        void respuestaCPaquetesObtener(RespuestaSaldoPaquetes respuestaSaldoPaquetes);
    }

    /** The driver's packages; the two signatures are over the id and the timestamp. */
    public void cPaquetesObtener(int idConductor, String firma, String firmaB, String timestamp, OnComunicacionSaldoPaquetes listener) {
        enviar(retrofit.create(ApiKtaxi.Saldos.class).paquetes(idConductor, firma, firmaB, timestamp), listener::respuestaCPaquetesObtener);
    }
}
