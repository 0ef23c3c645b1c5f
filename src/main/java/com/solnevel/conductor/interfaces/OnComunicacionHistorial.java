package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

import java.util.ArrayList;

/** Answers of the histories: a negative count or a null list means the server could not answer. */
public interface OnComunicacionHistorial {
    void respuestaCuantosPorAnioMes(int numero, int anio, int mes);

    void respuestaObtenerPorAnioMes(ArrayList<ItemHistorialSolicitud> historiales, int anio, int mes);

    void totalHistoricoSolicitud(int total);

    void respuestaCuantosPorAnioMesCompras(int numero, int anio, int mes);

    void respuestaObtenerPorAnioMesCompras(ArrayList<ItemHistorialCompras> historiales, int anio, int mes);

    void totalHistoricoSolicitudCompras(int total);
}
