package com.huawei.hms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public class SupportMapFragment extends Fragment {
    private final HuaweiMap huaweiMap = new HuaweiMap();
    private final List<OnMapReadyCallback> pendientes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return huaweiMap.crearVista(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pendientes) callback.onMapReady(huaweiMap);
        pendientes.clear();
    }

    /** The map is handed over once the fragment's view exists, as the SDK does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) callback.onMapReady(huaweiMap);
        else pendientes.add(callback);
    }
}
