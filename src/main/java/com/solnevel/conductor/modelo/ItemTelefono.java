package com.solnevel.conductor.modelo;

/** A support phone shown to a driver whose device is not registered. */
public class ItemTelefono {
    private String nombre;
    private String telefono;

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }
}
