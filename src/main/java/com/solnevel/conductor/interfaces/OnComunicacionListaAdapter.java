package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Solicitud;

/** The request list's buttons: offer the shown time, or pick another. */
public interface OnComunicacionListaAdapter {
    void enviarTiempo(int tiempo, Solicitud solicitud);

    void masTiempo(Solicitud solicitud);
}
