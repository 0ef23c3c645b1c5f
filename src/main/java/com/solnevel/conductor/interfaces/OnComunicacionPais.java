package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Resultado;

public interface OnComunicacionPais {
    /** The countries with their cities, or null when the server could not be reached. */
    void respuestaPais(Resultado resultado);
}
