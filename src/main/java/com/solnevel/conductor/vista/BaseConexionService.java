/*
 * Base activity that starts the socket service, binds to it through the shared mConnection, and
 * opens the app's SharedPreferences files. When a bind completes, the callback stores the service,
 * sets mBound, and then calls cambiarEstado and conexionCompleta, which subclasses override to
 * react. Binding is requested in onCreate, onStart and onResume and undone in onPause.
 * registrarAcitvityServer forwards to the service only while mBound is true.
 */
package com.solnevel.conductor.vista;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.service.ServicioSockets;

/**
 * Esta clase es el padre para todos los activity que necesitan conectarse al servicio de sockets
 */
public abstract class BaseConexionService extends BaseActivity {

    /**
     * True from onServiceConnected until onServiceDisconnected; servicioSocket stays null until
     * the first connection arrives.
     */
    public boolean mBound;
    public ServicioSockets servicioSocket;
    public Utilidades utilidades;

    public SharedPreferences solicitudSeleccionada;
    public SharedPreferences spParametrosConfiguracion;
    public SharedPreferences spConfiguracionApp;
    public SharedPreferences spLogin;
    public SharedPreferences spConfiguracionAvanzada;
    public SharedPreferences spEstadobtn;
    public SharedPreferences spSolicitud;


    /**
     * Etiquetas donde almacenar la configuración de la aplicación
     */
    public void initSharePreferences() {
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", MODE_PRIVATE);
        spConfiguracionApp = getSharedPreferences("configuracion_app_new", MODE_PRIVATE);
        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        spConfiguracionAvanzada = getSharedPreferences("configIP", MODE_PRIVATE);
        spEstadobtn = getSharedPreferences("estadoBotonLibreOcupado", MODE_PRIVATE);
        spSolicitud = getSharedPreferences("estado_solicitud_mapa", MODE_PRIVATE);
    }

    /**
     * Metodo que se inicializa el servicio de sockets
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilidades = new Utilidades();
        // Preferences are opened here, before the bind request, so the fields are already set when
        // onServiceConnected later runs conexionCompleta.
        initSharePreferences();
        // Bind to servicioSocket
        Intent intent = new Intent(this, ServicioSockets.class);
        // startService keeps the service running beyond this activity's binding, while bindService
        // supplies the LocalBinder; BIND_AUTO_CREATE creates the service if it is not running.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, ServicioSockets.class);
        // Binds again on resume because onPause unbinds; reusing mConnection means the callback
        // sets servicioSocket and mBound again.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to servicioSocket
        Intent intent = new Intent(this, ServicioSockets.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Conexión al servicio
     */
    public ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on ServicioSockets returning its in-process LocalBinder.
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();
            mBound = true;
            // Hooks run in this order once servicioSocket is usable: the server state first, then
            // conexionCompleta.
            cambiarEstado(servicioSocket.isServerOnline());
            conexionCompleta();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; servicioSocket keeps its last reference.
            mBound = false;
        }
    };

    /**
     * Método que se llama con el estado del servicioSocket al conectarse
     *
     * @param conectado Indica si el servicioSocket está online
     */
    public void cambiarEstado(boolean conectado) {
    }

    /**
     * Empty hook run after each successful bind, after cambiarEstado; overrides can use
     * servicioSocket without a null check here.
     */
    public void conexionCompleta() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds on every pause; the next onStart or onResume binds again.
        if (mConnection != null)
            unbindService(mConnection);
    }

    /**
     * Empty implementations of callbacks declared by the parent activity.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Calls made before the connection arrives are dropped, not queued, so subclasses call this
     * again once bound.
     */
    public void registrarAcitvityServer(AppCompatActivity context, String nombre) {
        if (mBound)
            servicioSocket.registerCliente(context, nombre);
    }
}
