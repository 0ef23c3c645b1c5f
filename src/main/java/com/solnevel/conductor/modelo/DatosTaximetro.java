/*
 * Keeps the city's taximeter tariff as one JSON string in private preferences.
 * serializeDatosTaximetro turns an instance into JSON with Gson, guardarDatosTaximetro stores that
 * text under the key datos, and obtenerDatosTaximetro reads it back and parses it.
 */
package com.solnevel.conductor.modelo;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Taximeter tariff of the driver's city, kept in the preferences "datos_taximetro" once fetched.
 */
public class DatosTaximetro {
    private static final String PREFERENCIAS = "datos_taximetro";
    private int en;
    private boolean taximetro;
    private TarifaTaximetro r;

    public int getEn() {
        return en;
    }

    public void setTaximetro(boolean taximetro) {
        this.taximetro = taximetro;
    }

    public TarifaTaximetro getR() {
        return r;
    }

    public String serializeDatosTaximetro() {
        return new Gson().toJson(this);
    }

    /** Stores the serialized tariff; null removes it. */
    public static void guardarDatosTaximetro(Context context, String datos) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value in memory.
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString("datos", datos).apply();
    }

    public static DatosTaximetro obtenerDatosTaximetro(Context context) {
        String datos = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString("datos", null);
        // Returns null when nothing is stored, so callers must check before calling getR.
        return datos == null ? null : new Gson().fromJson(datos, DatosTaximetro.class);
    }
}
