package com.solnevel.conductor.modelo;

import java.io.Serializable;

/** A badge earned by referring: its name, what it is for, and the referrals it took. */
public class Insignia implements Serializable {
    private String nombre, descripcion;
    private int referidos;

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getReferidos() {
        return referidos;
    }
}
