package com.solnevel.conductor.interfaces;

import android.location.Location;

/** A registered screen that takes each new location of the driver. */
public interface OnComunicacionSaldoKtaxiPagerActity {
    void onLocation(Location location);
}
