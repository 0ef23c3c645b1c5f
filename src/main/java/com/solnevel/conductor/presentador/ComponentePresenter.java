package com.solnevel.conductor.presentador;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ComponentePublicitario;
import com.solnevel.conductor.modelo.ResponseApiComponente;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/** The city's components (events, promotions, news) and its full-screen ad. */
public class ComponentePresenter extends Presenter {
    private final ApiKtaxi.Componentes api = retrofit.create(ApiKtaxi.Componentes.class);

    public interface ComponentePublicitarioListener {
        void response(ComponentePublicitario componentePublicitario);

        void error(String mensaje);
    }

    public interface ObtenerComponentesListener {
        void response(RespuestaComponente respuestaComponente);

        void error(String mensaje);
    }

    public interface ComponenteListener {
        void response(ResponseApiComponente responseApiComponente);

        void error(String mensaje);
    }

    public void obtenerComponetesPublicitariosCiudad(int idCiudad, ComponentePublicitarioListener listener) {
        enviar(api.categorias(idCiudad), r -> {
            if (r != null) listener.response(r);
            else listener.error("No se pudo obtener los componentes.");
        });
    }

    /** A page of the category's items: cuantos of them from desde. */
    public void obtenerComponentes(int idUsuario, int idCiudad, int tipo, int desde, int cuantos, ObtenerComponentesListener listener) {
        enviar(api.items(idUsuario, idCiudad, tipo, desde, cuantos), r -> {
            if (r != null) listener.response(r);
            else listener.error("No se pudo obtener los componentes.");
        });
    }

    /** Marks the items (a JSON array of ids) read, from the list (accion 1) or the detail (2). */
    public void marcarComponenteComoLeido(int idUsuario, int tipo, int accion, String ids, ComponenteListener listener) {
        enviar(api.leido(idUsuario, tipo, accion, ids), r -> {
            if (r != null) listener.response(r);
            else listener.error("No se pudo marcar como leído.");
        });
    }

    /**
     * The city's current ad; a video's or GIF's file is first copied into the folder. The consumer
     * gets the ad ready to show, on the main thread, and nothing when there is none.
     */
    public void obtenerPublicidadCiudad(int idCiudad, final File carpeta, final Consumer<RespuestaPublicidad> listo) {
        enviar(api.publicidad(idCiudad), publicidad -> {
            if (publicidad == null || publicidad.getEn() != 1) return;
            if (publicidad.getB().getTipo() == 2) {
                listo.accept(publicidad);
                return;
            }
            new Thread(() -> {
                File archivo = new File(carpeta, "publicidad_" + Uri.parse(publicidad.getB().getRecurso()).getLastPathSegment());
                try (Response respuesta = new OkHttpClient().newCall(new Request.Builder().url(publicidad.getB().getRecurso()).build()).execute();
                     FileOutputStream salida = new FileOutputStream(archivo)) {
                    if (!respuesta.isSuccessful()) return;
                    Okio.buffer(Okio.source(respuesta.body().byteStream())).readAll(Okio.sink(salida));
                    publicidad.setRutaRecurso(archivo.getAbsolutePath());
                    new Handler(Looper.getMainLooper()).post(() -> listo.accept(publicidad));
                } catch (IOException e) {
                    archivo.delete();
                }
            }).start();
        });
    }
}
