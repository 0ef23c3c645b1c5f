package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.CompraServiciosCategorias;

public interface OnComunicacionCompraServicio {
    /** The service categories, or null when the server could not be reached. */
    void respuestaServidorCategorias(CompraServiciosCategorias compraServiciosCategorias);
}
