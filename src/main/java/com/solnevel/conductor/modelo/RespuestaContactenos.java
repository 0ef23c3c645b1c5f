package com.solnevel.conductor.modelo;

/** Answer to a contact or pre-registration form: estado 1 received. */
public class RespuestaContactenos {
    private int estado;

    public int getEstado() {
        return estado;
    }
}
