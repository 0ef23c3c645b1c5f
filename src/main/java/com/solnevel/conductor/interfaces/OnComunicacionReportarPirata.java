package com.solnevel.conductor.interfaces;

public interface OnComunicacionReportarPirata {
    /** The server's JSON answer to the report ({en, id}), or null when it could not be reached. */
    void repsuestaDenuncia(String respuesta);

    /** The server's JSON answer to the photo's upload ({en}), or the error's text. */
    void respuestaFoto(String respuesta);
}
