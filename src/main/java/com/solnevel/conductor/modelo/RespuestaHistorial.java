package com.solnevel.conductor.modelo;

import java.util.ArrayList;

/** A count n, or a page of rows l, of a history. */
public class RespuestaHistorial<T> extends Respuesta {
    private int n;
    private ArrayList<T> l;

    public int getN() {
        return n;
    }

    public ArrayList<T> getL() {
        return l;
    }
}
