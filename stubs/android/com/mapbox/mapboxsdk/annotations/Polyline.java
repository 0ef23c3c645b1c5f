package com.mapbox.mapboxsdk.annotations;

import sustituto.Linea;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class Polyline extends Linea {
}
