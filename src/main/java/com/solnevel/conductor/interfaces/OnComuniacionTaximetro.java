package com.solnevel.conductor.interfaces;

/** Each second's figures of the taximeter, for the screen that shows them. */
public interface OnComuniacionTaximetro {
    void notificarRastreo(int editarCostoC, int tipo, String tiempoEspera, String valorTiempo, String velocidadtxt,
                          String distanciaRec, String valorPrincipal, String valDistancia, String tiempo,
                          String horaInicioTxt, String costoArranque, String totalCarrea);
}
