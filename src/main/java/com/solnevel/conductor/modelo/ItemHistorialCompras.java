/*
 * Maps a purchase row to the local history store through BaseDatosHistorial. The static readers
 * filter the compras table by day, month and year, by month and year, or by id, and save writes
 * this row under idCompra together with the driver, month and year inherited from FilaHistorial.
 * Those three must be set through the inherited setters before save; otherwise their int default
 * of zero is passed in their place.
 */
package com.solnevel.conductor.modelo;

import java.util.ArrayList;

/**
 * A past purchase attended by the driver, as the server lists it and as the local cache keeps it
 * (by driver, month and year). vl is the client's rating code ("0" to "5", 1 best).
 */
public class ItemHistorialCompras extends FilaHistorial {
    private static final String TABLA = "compras";
    private int idCompra, idPedido, t;
    private double pres;
    private String cP, cS, b, nbE, pl, r, fecha, h, vl, ob, ped, nombreConductor, rol, pin;

    public static ArrayList<ItemHistorialCompras> getAllDia(int dia, int mes, int anio, int idCliente) {
        // The arguments fill the placeholders in order: dia, mes, anio, idCliente.
        return BaseDatosHistorial.get().leer(TABLA, ItemHistorialCompras.class, "dia = ? AND mes = ? AND anio = ? AND idCliente = ?",
                dia, mes, anio, idCliente);
    }

    public static ArrayList<ItemHistorialCompras> getAllMesAnio(int mes, int anio, int idCliente) {
        return BaseDatosHistorial.get().leer(TABLA, ItemHistorialCompras.class, "mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente);
    }

    public static void deleteAllMesAnio(int mes, int anio, int idCliente) {
        // Passes the table, month, year and driver to borrar; no day filter applies here.
        BaseDatosHistorial.get().borrar(TABLA, mes, anio, idCliente);
    }

    /** The kept purchase with that id, or null. */
    public static ItemHistorialCompras get(int idCompra) {
        ArrayList<ItemHistorialCompras> filas = BaseDatosHistorial.get().leer(TABLA, ItemHistorialCompras.class, "id = ?", idCompra);
        return filas.isEmpty() ? null : filas.get(0);
    }

    public void save() {
        // The key passed is idCompra, the same value get queries by, and fecha goes along with the
        // row.
        BaseDatosHistorial.get().guardar(TABLA, idCompra, idCliente, mes, anio, fecha, this);
    }

    /**
     * Changes only this object; call save to keep the new rating, and the same holds for setOb.
     */
    public void setVl(String vl) {
        this.vl = vl;
    }

    public void setOb(String ob) {
        this.ob = ob;
    }

    public int getIdCompra() {
        return idCompra;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public int getT() {
        return t;
    }

    public double getPres() {
        return pres;
    }

    public String getcP() {
        return cP;
    }

    public String getcS() {
        return cS;
    }

    public String getB() {
        return b;
    }

    public String getNbE() {
        return nbE;
    }

    public String getPl() {
        return pl;
    }

    public String getR() {
        return r;
    }

    public String getFecha() {
        return fecha;
    }

    public String getH() {
        return h;
    }

    public String getVl() {
        return vl;
    }

    public String getOb() {
        return ob;
    }

    public String getPed() {
        return ped;
    }

    public String getNombreConductor() {
        return nombreConductor;
    }

    public String getRol() {
        return rol;
    }

    public String getPin() {
        return pin;
    }
}
