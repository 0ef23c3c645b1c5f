package com.solnevel.conductor.modelo;

import java.util.ArrayList;

/**
 * The driver's rating: the average stars p over n ratings, and the clients' comments lO.
 */
public class ValoracionConductor extends Respuesta {
    private double p;
    private int n;
    private ArrayList<RespuestaComentarios.Ob> lO;

    public double getP() {
        return p;
    }

    public int getN() {
        return n;
    }

    public ArrayList<RespuestaComentarios.Ob> getlO() {
        return lO;
    }
}
