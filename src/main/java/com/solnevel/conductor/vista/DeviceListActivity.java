/*
 * Lists the paired Bluetooth devices by name and address. A tap returns that device's address to
 * the caller and finishes at once. Leaving any other way reports a cancelled result.
 */
package com.solnevel.conductor.vista;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;

import java.util.ArrayList;

/**
 * The paired Bluetooth devices; the chosen one's address returns in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends AppCompatActivity {
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Set first so that Back, or any exit without a tap, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // Copied into a list so that a tapped position indexes the same device its row was built
        // from.
        final ArrayList<BluetoothDevice> dispositivos = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        ArrayList<String> nombres = new ArrayList<>();
        for (BluetoothDevice dispositivo : dispositivos) nombres.add(dispositivo.getName() + "\n" + dispositivo.getAddress());
        ListView lista = findViewById(R.id.lv_dispositivos);
        // The empty view is shown when there are no paired devices.
        lista.setEmptyView(findViewById(R.id.tv_sin_dispositivos));
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lista.setOnItemClickListener((padre, vista, posicion, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, dispositivos.get(posicion).getAddress()));
            finish();
        });
    }
}
