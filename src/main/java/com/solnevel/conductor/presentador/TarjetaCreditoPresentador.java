package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;

public class TarjetaCreditoPresentador extends Presenter {
    private final OnComunicacionTarjetaCredito listener;

    public interface OnComunicacionTarjetaCredito {
        /** The card balance, or null when the server could not be reached. */
        void respuestaSaldoTarjetaCredito(ConsultarSaldoTarjetaCredito consultarSaldoTarjetaCredito);
    }

    public TarjetaCreditoPresentador(OnComunicacionTarjetaCredito listener) {
        this.listener = listener;
    }

    /** The card balance; the signatures are over the id and the timestamp fecha. */
    public void creditoConsultarSaldo(int idUsuario, String firma, String firmaB, String fecha, int idVehiculo, int idCiudad) {
        enviar(retrofit.create(ApiKtaxi.Saldos.class).tarjeta(idUsuario, firma, firmaB, fecha, idVehiculo, idCiudad),
                listener::respuestaSaldoTarjetaCredito);
    }
}
