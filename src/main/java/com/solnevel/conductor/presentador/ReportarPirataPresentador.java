/*
 * Files a report of a pirate taxi in two steps. getReportarPirata posts the plate, colour, comment
 * and position, then gives the listener the raw reply text. bitmapExtrae uploads a JPEG as a
 * multipart form tied to a report id that the caller supplies. Both replies reach the listener as
 * plain strings read by texto, so parsing them is up to the listener.
 */
package com.solnevel.conductor.presentador;

import android.content.Context;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionReportarPirata;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports of pirate taxis: the report, then its photo uploaded to the file server. */
public class ReportarPirataPresentador extends Presenter {
    private final OnComunicacionReportarPirata listener;

    public ReportarPirataPresentador(Context context, OnComunicacionReportarPirata listener) {
        this.listener = listener;
    }

    public void getReportarPirata(int idUsuario, int idVehiculo, String placa, String color, String comentario, double latitud, double longitud) {
        retrofit.create(ApiKtaxi.ReportarPirata.class).reportar(idUsuario, idVehiculo, placa, color, comentario, latitud, longitud)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A body that is missing or cannot be read arrives as null, the same value
                        // onFailure sends.
                        listener.repsuestaDenuncia(texto(response));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.repsuestaDenuncia(null);
                    }
                });
    }

    /** Uploads the JPEG at the path as the photo of the report. */
    public void bitmapExtrae(String rutaImagen, String idDenuncia) {
        presenterSubirImagenPirata();
        File imagen = new File(rutaImagen);
        // The report id travels as a text/plain part and the image as the part named foto, under
        // its own file name. The file is read from disk only when the request is written, so a
        // missing file surfaces through onFailure.
        retrofit.create(ApiKtaxi.ReportarPirata.class).subirFoto(RequestBody.create(MediaType.parse("text/plain"), idDenuncia),
                MultipartBody.Part.createFormData("foto", imagen.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imagen)))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // String.valueOf turns a null text into the string "null", so the listener
                        // always receives a non-null string.
                        listener.respuestaFoto(String.valueOf(texto(response)));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failure without a message likewise arrives as "null".
                        listener.respuestaFoto(String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * ResponseBody.string reads the whole body and closes it, so it is called once per response. A
     * read error becomes null.
     */
    private static String texto(Response<ResponseBody> response) {
        try {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
