/*
 * Sends a client's rating of a purchase's driver and sorts the reply into three outcomes for the
 * listener. These are success, a refusal carrying the server's message, or no usable answer.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ResponseValorar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatosConductorPresenter extends Presenter {

    public interface ValorarConductorCompraListener {
        void onResponse(ResponseValorar responseValorar);

        void onError(String error);

        void onException();
    }

    /** Changes the client's rating (code 0 to 5, 1 best) and comment on the purchase's driver. */
    public void valorarConductorCompra(int idPedido, int valoracion, String observacion, final ValorarConductorCompraListener listener) {
        // Enqueued directly on Retrofit rather than through enviar, so that the en flag can be
        // told apart. On Android, Retrofit runs these callbacks on the main thread by default.
        retrofit.create(ApiKtaxi.Historial.class).valorarCompra(idPedido, valoracion, observacion).enqueue(new Callback<ResponseValorar>() {
            @Override
            public void onResponse(Call<ResponseValorar> call, Response<ResponseValorar> response) {
                // A missing body, as with an HTTP error status, counts as an exception. en 1 is
                // success, and any other en passes the server's message m to onError.
                if (response.body() == null) listener.onException();
                else if (response.body().getEn() == 1) listener.onResponse(response.body());
                else listener.onError(response.body().getM());
            }

            @Override
            public void onFailure(Call<ResponseValorar> call, Throwable t) {
                // Network errors and unreadable replies end here.
                listener.onException();
            }
        });
    }
}
