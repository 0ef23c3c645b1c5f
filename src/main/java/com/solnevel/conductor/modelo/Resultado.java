package com.solnevel.conductor.modelo;

import java.util.List;

/** The countries the app serves, each with its cities. */
public class Resultado extends Respuesta {
    private List<Pais> lPaises;

    public List<Pais> getlPaises() {
        return lPaises;
    }
}
