package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.DatosLogin;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.modelo.ValoracionConductor;

public interface OnComunicacionMapa {
    /** Traffic description at the driver's position. */
    void onResponse(String trafico);

    void error(String mensaje);

    void calificacionCliente(ValoracionConductor valoracionConductor);

    void errorCalificacionCliente(String mensaje);

    void cerrarSesion(DatosLogin.CerrarSesion cerrarSesion);

    void errorCerrarSesion(String mensaje);

    void cambioClave(DatosLogin.CambioClave cambioClave);

    void errorCambioClave(String mensaje);

    void boletinNuevo(DatosNotificacion datosNotificacion);

    void respuestaResponderBoletin(String respuesta);

    /** The client could not be drawn yet (no driver location); try again later. */
    void intentarGraficar();

    void solicitudSeleccionadaMarket(Solicitud solicitud);
}
