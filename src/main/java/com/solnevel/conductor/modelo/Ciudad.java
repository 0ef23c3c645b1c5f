/*
 * A city's numeric id and name, each read through a plain getter.
 */
package com.solnevel.conductor.modelo;

public class Ciudad {
    private int idCiudad;
    private String ciudad;

    public int getIdCiudad() {
        return idCiudad;
    }

    public String getCiudad() {
        return ciudad;
    }
}
