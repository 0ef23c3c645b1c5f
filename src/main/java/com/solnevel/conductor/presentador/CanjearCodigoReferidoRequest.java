/*
 * Makes two referral-code requests through the Referidos API, each reporting through its own
 * callback interface. A non-null answer goes to onSuccess and a null one goes to onException, so
 * the listener must read any success flag from the answer itself.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ResponseListarCodigosReferido;
import com.solnevel.conductor.modelo.RespuestaConsultarCodigoReferido;

/** Referral codes on the server. */
public class CanjearCodigoReferidoRequest extends Presenter {

    public interface CodigoReferidoConsultaListerner {
        void onSuccess(RespuestaConsultarCodigoReferido respuesta);

        void onException();
    }

    public interface ListarCodigoReferidoListerner {
        void onSuccess(ResponseListarCodigosReferido respuesta);

        void onException();
    }

    /** The driver's codes and badges. */
    public void listarCodigos(int idUsuario, final ListarCodigoReferidoListerner listener) {
        // Any answer with a body reaches onSuccess, whatever flag it carries.
        enviar(retrofit.create(ApiKtaxi.Referidos.class).listarCodigos(idUsuario), respuesta -> {
            if (respuesta != null) listener.onSuccess(respuesta);
            else listener.onException();
        });
    }

    /** Checks that a referral code exists. */
    public void consultarCodigo(String codigo, final CodigoReferidoConsultaListerner listener) {
        // Whether the code exists is left to the listener to read from the answer. Only a missing
        // answer is turned into onException.
        enviar(retrofit.create(ApiKtaxi.Referidos.class).consultarCodigo(codigo), respuesta -> {
            if (respuesta != null) listener.onSuccess(respuesta);
            else listener.onException();
        });
    }
}
