/*
 * A country's name together with the cities offered in it, as a list of Ciudad entries.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

public class Pais {
    private String pais;
    private List<Ciudad> lCiudades;

    public String getPais() {
        return pais;
    }

    public List<Ciudad> getlCiudades() {
        return lCiudades;
    }
}
