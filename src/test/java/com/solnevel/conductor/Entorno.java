package com.solnevel.conductor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.service.ServicioSockets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server's address, a stored login, waiting on the main looper. */
public final class Entorno {
    public static final String SERVIDOR = "http://127.0.0.1:8631/";
    public static final String SOCKET = "http://127.0.0.1:8632";
    /** A port of this machine where nothing answers. */
    public static final String SIN_RED = "http://127.0.0.1:9/";

    private Entorno() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app at the stand-in server, as the start command does. */
    public static void configurarServidor() {
        app().getSharedPreferences("configIP", Context.MODE_PRIVATE).edit()
                .putString("ip_servicios", SERVIDOR).putString("url_socket", SOCKET).putString("url_archivo", SERVIDOR).commit();
        VariablesGlobales.cargarConfiguracion(app());
    }

    /** Points the app at a port where nothing answers, as with no network; configurarServidor undoes it. */
    public static void sinRed() {
        app().getSharedPreferences("configIP", Context.MODE_PRIVATE).edit().putString("ip_servicios", SIN_RED).commit();
        VariablesGlobales.cargarConfiguracion(app());
    }

    /** A stored login of a seeded driver, as the login screen leaves it. */
    public static void sesion(int idUsuario, int idVehiculo, int idCiudad) {
        configurarServidor();
        app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("logeado", true)
                .putInt("idUsuario", idUsuario).putInt("idVehiculo", idVehiculo).putInt("idCiudad", idCiudad)
                .putString("nombres", "Juan").putString("apellidos", "Pérez").putString("celular", "0991111111")
                .putString("placaVehiculo", "LBA-1234").putString("regMunVehiculo", "RM-101").commit();
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("la condición no se cumplió a tiempo");
    }

    /** A second later, the device's GPS reports this position. */
    public static void ubicar(double latitud, double longitud) {
        ubicar(latitud, longitud, -1, 5);
    }

    /** The same, with a speed in m/s (none when negative) and an accuracy in metres. */
    public static void ubicar(double latitud, double longitud, float velocidad, float precision) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location ubicacion = new Location(LocationManager.GPS_PROVIDER);
        ubicacion.setLatitude(latitud);
        ubicacion.setLongitude(longitud);
        ubicacion.setAccuracy(precision);
        if (velocidad >= 0) ubicacion.setSpeed(velocidad);
        ubicacion.setTime(System.currentTimeMillis());
        ubicacion.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(ubicacion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the socket service (with the location permission granted) and lets the screens bind to it, as Android does. */
    public static ServicioSockets servicio() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<ServicioSockets> controlador = Robolectric.buildService(ServicioSockets.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ServicioSockets.class),
                controlador.get().onBind(new Intent()));
        return controlador.get();
    }

    /** The socket service of a logged-in driver, connected to the dispatch server and with a GPS position. */
    public static ServicioSockets conectado(int idUsuario, int idVehiculo, int idCiudad, double latitud, double longitud) {
        sesion(idUsuario, idVehiculo, idCiudad);
        ServicioSockets servicio = servicio();
        esperar(servicio::isServerOnline);
        ubicar(latitud, longitud);
        esperar(() -> llamar("admin/posicion", "idUsuario", idUsuario).equals("[" + latitud + "," + longitud + "]"));
        return servicio;
    }

    /** Calls the stand-in server as the passenger or an operator would; returns the answer's text. */
    public static String llamar(String camino, Object... claveValor) {
        try {
            StringBuilder cuerpo = new StringBuilder();
            for (int i = 0; i < claveValor.length; i += 2) {
                if (cuerpo.length() > 0) cuerpo.append('&');
                cuerpo.append(claveValor[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(claveValor[i + 1]), StandardCharsets.UTF_8));
            }
            HttpURLConnection conexion = (HttpURLConnection) new URL(SERVIDOR + camino).openConnection();
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream entrada = conexion.getInputStream()) {
                return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
