package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Respuesta;

public interface OnComunicacionEditarReferido {
    /** The server's answer to a code change, or null when it could not be reached. */
    void respuestaEditarReferido(Respuesta respuesta);
}
