package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.RespuestaConsultarCodigoReferido;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Referral codes on the server. */
public class CanjearCodigoReferidoRequest extends Presenter {

    public interface CodigoReferidoConsultaListerner {
        void onSuccess(RespuestaConsultarCodigoReferido respuesta);

        void onException();
    }

    /** Checks that a referral code exists. */
    public void consultarCodigo(String codigo, final CodigoReferidoConsultaListerner listener) {
        retrofit.create(ApiKtaxi.Referidos.class).consultarCodigo(codigo).enqueue(new Callback<RespuestaConsultarCodigoReferido>() {
            @Override
            public void onResponse(Call<RespuestaConsultarCodigoReferido> call, Response<RespuestaConsultarCodigoReferido> response) {
                if (response.body() != null) listener.onSuccess(response.body());
                else listener.onException();
            }

            @Override
            public void onFailure(Call<RespuestaConsultarCodigoReferido> call, Throwable t) {
                listener.onException();
            }
        });
    }
}
