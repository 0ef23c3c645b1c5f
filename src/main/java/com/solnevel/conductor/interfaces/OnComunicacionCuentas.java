package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.Cuenta;

public interface OnComunicacionCuentas {
    /** The month's account entries, or null when the server could not be reached. */
    void responseCuentas(Cuenta cCuenta);
}
