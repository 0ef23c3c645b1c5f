package com.google.android.gms.maps.model;

import sustituto.Linea;

/** Stand-in for the Google Maps SDK (not served by any registry); see sustituto.MapaEnMemoria. */
public final class Polyline extends Linea {
}
