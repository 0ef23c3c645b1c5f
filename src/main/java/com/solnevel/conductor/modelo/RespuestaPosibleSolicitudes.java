package com.solnevel.conductor.modelo;

/**
 * Where the dispatch server expects requests soon: the point (lt, lg) and the number n of
 * clients looking for a taxi around it.
 */
public class RespuestaPosibleSolicitudes {
    private double lt, lg;
    private int n;

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }

    public int getN() {
        return n;
    }
}
