/*
 * Base class for presenters that owns one OkHttpClient and a Retrofit instance built on it, and
 * subclasses create their API interfaces from the retrofit field. cambioIpPresenter and
 * presenterSubirImagenPirata replace that field with a new Retrofit using the same client and Gson
 * setup, and the new base URL holds for later calls on the instance until the next switch. enviar
 * sends any call and reduces its outcome to the body or null.
 */
package com.solnevel.conductor.presentador;

import com.google.gson.GsonBuilder;
import com.solnevel.conductor.extras.VariablesGlobales;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Presenter {
    /**
     * BODY level logs the headers and bodies of every call made through this client.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    /**
     * Field initializers run in declaration order, so client must stay above retrofit, which reads
     * it. The 30-second limits apply to connect, read and write separately.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(interceptor.setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * These exclusions replace Gson's defaults, so final fields are skipped as well as transient
     * and static ones and are never read or sent. serializeNulls writes null fields instead of
     * leaving them out.
     */
    protected Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(VariablesGlobales.IP_SERVICIOS_SOCKET)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .serializeNulls()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create()))
            .client(client)
            .build();


    public Presenter() {
    }

    public Presenter(String baseUrl) {
        // The field initializer has already built a default instance, which this replaces.
        // Retrofit rejects a base URL whose path does not end in /.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .serializeNulls()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create()))
                .client(client)
                .build();
    }

    public void cambioIpPresenter(String ipServidor) {
        retrofit = new Retrofit.Builder()
                .baseUrl(ipServidor)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .serializeNulls()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create()))
                .client(client)
                .build();
    }

    //    Cambio al servidor de archivos (VariablesGlobales.URL_SUBIR_IMAGEN)
    public void presenterSubirImagenPirata() {
        retrofit = new Retrofit.Builder()
                .baseUrl(VariablesGlobales.URL_SUBIR_IMAGEN)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .serializeNulls()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create()))
                .client(client)
                .build();
    }

    /** Sends the call; the answer's body reaches the consumer, or null when there is none or the call failed. */
    protected static <T> void enviar(Call<T> llamada, final Consumer<T> respuesta) {
        llamada.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A non-2xx answer gives a null body, so the consumer sees the same null for error
                // codes as for failures.
                respuesta.accept(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                respuesta.accept(null);
            }
        });
    }
}
