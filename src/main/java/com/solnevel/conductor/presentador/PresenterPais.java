package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionPais;
import com.solnevel.conductor.modelo.Resultado;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterPais extends Presenter {
    private final OnComunicacionPais listener;

    public PresenterPais(OnComunicacionPais listener) {
        this.listener = listener;
    }

    /** The countries with their cities (tipo 1: those where drivers register). */
    public void obtenerPais(int tipo) {
        retrofit.create(ApiKtaxi.Registro.class).obtenerPais(tipo).enqueue(new Callback<Resultado>() {
            @Override
            public void onResponse(Call<Resultado> call, Response<Resultado> response) {
                listener.respuestaPais(response.body());
            }

            @Override
            public void onFailure(Call<Resultado> call, Throwable t) {
                listener.respuestaPais(null);
            }
        });
    }
}
