package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.RespuestaContactenos;

public interface OnComunicacionContactenos {
    /** The server's answer to a sent form, or null when it could not be reached. */
    void respuestaServidor(RespuestaContactenos respuestaContactenos);
}
