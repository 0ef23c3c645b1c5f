package com.solnevel.conductor.modelo;

/** Traffic at a position: en 1 with the description t, -1 with the error m. */
public class DatosTrafico extends Respuesta {
    private String t;

    public String getT() {
        return t;
    }
}
