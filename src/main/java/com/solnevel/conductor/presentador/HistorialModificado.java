/*
 * Loads the driver's trip and purchase histories from one Historial API, as totals, counts per
 * month and pages of rows. Every call goes through pedir, which keeps an answer only when en is 1
 * and turns anything else into null. cantidad and filas then map that null to -1 or to a null
 * list, so the listener can tell a failed load from an empty one. The year and month are echoed
 * back so an answer can be matched to its request.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.modelo.RespuestaHistorial;

import java.util.ArrayList;
import java.util.function.Consumer;

import retrofit2.Call;

/**
 * The driver's trip and purchase histories: totals, counts by month (1 to 12) and a month's rows.
 */
public class HistorialModificado extends Presenter {
    private final OnComunicacionHistorial listener;
    private final ApiKtaxi.Historial api = retrofit.create(ApiKtaxi.Historial.class);

    public HistorialModificado(OnComunicacionHistorial listener) {
        this.listener = listener;
    }

    /** The answer when it came with en 1, null otherwise. */
    private static <T> void pedir(Call<RespuestaHistorial<T>> llamada, final Consumer<RespuestaHistorial<T>> respuesta) {
        // A missing body and a server answer with en other than 1 both become null, so callers
        // cannot tell them apart.
        enviar(llamada, r -> respuesta.accept(r != null && r.getEn() == 1 ? r : null));
    }

    /**
     * -1 marks a failed request, distinct from a real count of 0. For example, en 0 gives -1,
     * while en 1 with n 0 gives 0.
     */
    private static int cantidad(RespuestaHistorial<?> respuesta) {
        return respuesta == null ? -1 : respuesta.getN();
    }

    /**
     * Returns null on failure. It returns an empty list when the server succeeded but sent no l,
     * and otherwise the server's own list as it came.
     */
    private static <T> ArrayList<T> filas(RespuestaHistorial<T> respuesta) {
        return respuesta == null ? null : respuesta.getL() == null ? new ArrayList<T>() : respuesta.getL();
    }

    public void obtenerCuantosTotal(int idUsuario) {
        // The trip methods pass 1 as the last argument of total and cuantos, and the purchase
        // methods pass 2.
        pedir(api.total(idUsuario, 1), r -> listener.totalHistoricoSolicitud(cantidad(r)));
    }

    public void cuantosPorAnioMes(int idUsuario, final int anio, final int mes, int tipo) {
        pedir(api.cuantos(idUsuario, anio, mes, tipo, 1), r -> listener.respuestaCuantosPorAnioMes(cantidad(r), anio, mes));
    }

    public void obtenerPorAnioMes(int idUsuario, final int anio, final int mes, int tipo, int desde, int cuantos) {
        // The typed lambda parameter fixes T as ItemHistorialSolicitud, so filas yields the row
        // type this listener method takes.
        pedir(api.solicitudes(idUsuario, anio, mes, tipo, desde, cuantos),
                (RespuestaHistorial<ItemHistorialSolicitud> r) -> listener.respuestaObtenerPorAnioMes(filas(r), anio, mes));
    }

    public void obtenerCuantosTotalCompras(int idUsuario) {
        pedir(api.total(idUsuario, 2), r -> listener.totalHistoricoSolicitudCompras(cantidad(r)));
    }

    public void cuantosPorAnioMesCompras(int idUsuario, final int anio, final int mes, int tipo) {
        pedir(api.cuantos(idUsuario, anio, mes, tipo, 2), r -> listener.respuestaCuantosPorAnioMesCompras(cantidad(r), anio, mes));
    }

    public void obtenerPorAnioMesCompras(int idUsuario, final int anio, final int mes, int tipo, int desde, int cuantos) {
        pedir(api.compras(idUsuario, anio, mes, tipo, desde, cuantos),
                (RespuestaHistorial<ItemHistorialCompras> r) -> listener.respuestaObtenerPorAnioMesCompras(filas(r), anio, mes));
    }
}
