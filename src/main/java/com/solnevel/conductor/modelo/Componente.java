package com.solnevel.conductor.modelo;

/** A category of the city's components: its name nb, type t, and the text d shown when it has no items. */
public class Componente {
    private String nb, d;
    private int t;

    public String getNb() {
        return nb;
    }

    public String getD() {
        return d;
    }

    public int getT() {
        return t;
    }
}
