package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

public interface OnComunicacionTransaccionesSaldoKtaxi {
    /** The balance's movements, or null when the server could not be reached. */
    void respuestaTransacciones(TransaccionesSaldoKtaxi transacciones);
}
