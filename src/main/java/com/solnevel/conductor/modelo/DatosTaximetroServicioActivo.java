/*
 * Stores the active service's tariff, its state en and the taximeter flag as JSON in a preferences
 * file of its own, apart from the city tariff. Saving and reading are instance methods, so a
 * caller needs some instance, even an empty one, to reach the stored value.
 */
package com.solnevel.conductor.modelo;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Taximeter tariff of the service or request being attended; while stored it takes precedence
 * over the city's tariff.
 */
public class DatosTaximetroServicioActivo {
    private static final String PREFERENCIAS = "datos_taximetro_servicio";
    private int en;
    private boolean taximetro;
    private TarifaTaximetro r;

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setTaximetro(boolean taximetro) {
        this.taximetro = taximetro;
    }

    public TarifaTaximetro getR() {
        return r;
    }

    public void setR(TarifaTaximetro r) {
        this.r = r;
    }

    /** Stores the data; null removes it. */
    public void guardarDatosTaximetro(Context context, DatosTaximetroServicioActivo datos) {
        // Serializes the argument rather than this instance, with all of its fields, including the
        // taximetro flag set through setTaximetro.
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString("datos", datos == null ? null : new Gson().toJson(datos)).apply();
    }

    public DatosTaximetroServicioActivo obtenerDatosTaximetro(Context context) {
        String datos = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString("datos", null);
        // Returns null when nothing is stored.
        return datos == null ? null : new Gson().fromJson(datos, DatosTaximetroServicioActivo.class);
    }
}
