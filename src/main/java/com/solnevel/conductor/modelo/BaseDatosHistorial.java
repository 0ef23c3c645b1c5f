/*
 * A single helper instance, built on the first get() with the application context, owns the
 * historial.db file. onCreate makes the solicitudes and compras tables with the same columns,
 * keyed on id together with idCliente. guardar stores one row as JSON and replaces any row with
 * the same key. leer turns matching rows back into objects of a given class, and borrar removes
 * one client's rows for a month.
 */
package com.solnevel.conductor.modelo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solnevel.conductor.extras.Aplicacion;

import java.util.ArrayList;

/**
 * The local cache of the histories: one table per kind of row, each row kept as its JSON with the
 * driver, month, year and day it is looked up by.
 */
class BaseDatosHistorial extends SQLiteOpenHelper {
    /**
     * Built once by get() and kept for the life of the process.
     */
    private static BaseDatosHistorial instancia;
    private static final Gson GSON = new Gson();

    private BaseDatosHistorial() {
        super(Aplicacion.getContexto(), "historial.db", null, 1);
    }

    /**
     * Synchronized, so two threads calling get() for the first time cannot build two helpers.
     */
    static synchronized BaseDatosHistorial get() {
        if (instancia == null) instancia = new BaseDatosHistorial();
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String tabla : new String[]{"solicitudes", "compras"}) {
            db.execSQL("CREATE TABLE " + tabla + " (id INTEGER, idCliente INTEGER, mes INTEGER, anio INTEGER, dia INTEGER, datos TEXT, "
                    + "PRIMARY KEY (id, idCliente))");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int anterior, int nueva) {
    }

    void guardar(String tabla, int id, int idCliente, int mes, int anio, String fecha, Object fila) {
        ContentValues valores = new ContentValues();
        valores.put("id", id);
        valores.put("idCliente", idCliente);
        valores.put("mes", mes);
        valores.put("anio", anio);
        // The day is read from characters 8 and 9 of fecha. A fecha whose characters there are
        // "07" stores 7, a null or shorter fecha stores 0, and non-digits there throw
        // NumberFormatException.
        valores.put("dia", fecha != null && fecha.length() >= 10 ? Integer.parseInt(fecha.substring(8, 10)) : 0);
        valores.put("datos", GSON.toJson(fila));
        // REPLACE deletes the old row with the same id and idCliente and inserts a new one. The
        // re-saved row therefore gets a new rowid and moves to the end of leer's order.
        getWritableDatabase().insertWithOnConflict(tabla, null, valores, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rows of the table that match the columns given, in the order they were kept. */
    <T> ArrayList<T> leer(String tabla, Class<T> clase, String condicion, Object... valores) {
        // Each value is turned into text and bound in order to the ? marks of condition. For
        // example, condicion "mes = ? AND idCliente = ?" with 5 and 12 binds "5" and "12".
        String[] argumentos = new String[valores.length];
        for (int i = 0; i < valores.length; i++) argumentos[i] = String.valueOf(valores[i]);
        ArrayList<T> filas = new ArrayList<>();
        // The table name and condition are pasted into the SQL text, and only valores are bound.
        // ORDER BY rowid yields insertion order, and try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT datos FROM " + tabla + " WHERE " + condicion + " ORDER BY rowid", argumentos)) {
            while (cursor.moveToNext()) filas.add(GSON.fromJson(cursor.getString(0), clase));
        }
        return filas;
    }

    /**
     * Deletes every row of one client for the given month and year in the named table.
     */
    void borrar(String tabla, int mes, int anio, int idCliente) {
        getWritableDatabase().delete(tabla, "mes = ? AND anio = ? AND idCliente = ?",
                new String[]{String.valueOf(mes), String.valueOf(anio), String.valueOf(idCliente)});
    }
}
