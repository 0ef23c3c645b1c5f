package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

/** Events of the attended request that the socket service passes to the registered screens. */
public interface OnComunicacionSocketMensajeria {
    void clienteAbordo(String mensaje, Solicitud solicitudTemporal);

    void clienteFinCarrera(String mensaje, String procedencia);

    void mensajesUsuario(ArrayList<ChatMessage> listaMensajes);

    void clienteAceptoTiempo(boolean esError, Solicitud solicitudTemporal, String mensaje);

    void clienteCancelo();
}
