/*
 * Three callbacks handing a listener a flag, a text frame, or both.
 */
package com.solnevel.conductor.interfaces;

public interface OnComunicacionMain {
    void respuestaPin(boolean estado, String trama);

    void respuestaHelp(String trama);

    void configuracionServidorNew(boolean estado);
}
