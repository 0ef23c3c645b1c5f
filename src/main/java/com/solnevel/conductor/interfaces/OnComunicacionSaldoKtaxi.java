package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.SaldoKtaxi;

public interface OnComunicacionSaldoKtaxi {
    /** The balance, or null when the server could not be reached. */
    void repsuestaListaSaldoKtaxi(SaldoKtaxi.ItemSaldoKtaxi saldoKtaxi);
}
