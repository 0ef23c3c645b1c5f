package com.huawei.hms.maps;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
