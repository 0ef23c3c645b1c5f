package com.huawei.hms.maps.model;

import sustituto.Linea;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public final class Polyline extends Linea {
}
