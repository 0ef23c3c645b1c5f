package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.DatosLogin;

public interface OnComunicacionIniciarSesion {
    /** The server's answer to a login, or null when it could not be reached. */
    void respuestaIniciarSesion(DatosLogin datosLogin);

    /** A support phone of the device-registration dialog is being called. */
    void clickItemLlamar();
}
