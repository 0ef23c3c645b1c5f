package com.solnevel.conductor.modelo;

/** A quick reply of the chat. */
public class ModeloItemMensaje {
    private final String mensaje;

    public ModeloItemMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getMensaje() {
        return mensaje;
    }
}
