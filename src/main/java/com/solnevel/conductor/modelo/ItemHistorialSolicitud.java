/*
 * Maps a trip row to the solicitudes table of the local history store, in the same way purchases
 * are kept. The static readers filter by day, month and year, or by month and year, for one
 * driver, and save writes this row keyed by idSolicitud. The inherited idCliente, mes and anio
 * must be set before save, because unset ints reach the store as zeros.
 */
package com.solnevel.conductor.modelo;

import java.util.ArrayList;

/**
 * A past trip of the driver, as the server lists it and as the local cache keeps it (by driver,
 * month and year).
 */
public class ItemHistorialSolicitud extends FilaHistorial {
    private static final String TABLA = "solicitudes";
    private int idSolicitud, tipo;
    private String callePrincipal, calleSecundaria, barrioCliente, empresa, placa, fecha, hora, pin;

    public static ArrayList<ItemHistorialSolicitud> getAllDia(int dia, int mes, int anio, int idCliente) {
        // The arguments fill the placeholders in order: dia, mes, anio, idCliente.
        return BaseDatosHistorial.get().leer(TABLA, ItemHistorialSolicitud.class, "dia = ? AND mes = ? AND anio = ? AND idCliente = ?",
                dia, mes, anio, idCliente);
    }

    public static ArrayList<ItemHistorialSolicitud> getAllMesAnio(int mes, int anio, int idCliente) {
        return BaseDatosHistorial.get().leer(TABLA, ItemHistorialSolicitud.class, "mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente);
    }

    public static void deleteAllMesAnio(int mes, int anio, int idCliente) {
        BaseDatosHistorial.get().borrar(TABLA, mes, anio, idCliente);
    }

    public void save() {
        // No lookup by id is offered in this class, so kept rows are reached only through the date
        // filters.
        BaseDatosHistorial.get().guardar(TABLA, idSolicitud, idCliente, mes, anio, fecha, this);
    }

    public int getIdSolicitud() {
        return idSolicitud;
    }

    public int getTipo() {
        return tipo;
    }

    public String getCallePrincipal() {
        return callePrincipal;
    }

    public String getCalleSecundaria() {
        return calleSecundaria;
    }

    public String getBarrioCliente() {
        return barrioCliente;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getPlaca() {
        return placa;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getPin() {
        return pin;
    }
}
