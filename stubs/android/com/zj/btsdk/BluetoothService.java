package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the Bluetooth printer SDK btsdk (a vendor jar no registry serves): it connects to
 * a paired device of Android's BluetoothAdapter and keeps, in memory, what it is sent. It reports
 * to the handler as the SDK does: what 1 with arg1 3 connected, what 5 connection lost, what 6
 * unable to connect.
 */
public class BluetoothService {
    private final BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler;
    private BluetoothDevice conectado;
    /** Everything written to the connected printer. */
    public final ByteArrayOutputStream enviado = new ByteArrayOutputStream();

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean isAvailable() {
        return adaptador != null;
    }

    public boolean isBTopen() {
        return adaptador != null && adaptador.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adaptador.getRemoteDevice(mac);
    }

    /** Connects to a paired device; any other is unreachable. */
    public void connect(BluetoothDevice dispositivo) {
        if (isBTopen() && adaptador.getBondedDevices().contains(dispositivo)) {
            conectado = dispositivo;
            handler.obtainMessage(1, 3, -1).sendToTarget();
        } else {
            handler.obtainMessage(6).sendToTarget();
        }
    }

    public void write(byte[] datos) {
        if (conectado != null) enviado.write(datos, 0, datos.length);
    }

    public void sendMessage(String mensaje, String juegoCaracteres) {
        try {
            write(mensaje.getBytes(juegoCaracteres));
        } catch (UnsupportedEncodingException e) {
            write(mensaje.getBytes());
        }
    }

    public void stop() {
        if (conectado != null) handler.obtainMessage(5).sendToTarget();
        conectado = null;
    }
}
