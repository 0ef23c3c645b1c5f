/*
 * Runs as a bound, sticky Android service that owns the driver's socket.io connection and GPS
 * feed. On creation it loads the configuration, opens the socket with the logged-in ids as query
 * parameters, and starts location updates. Each socket event is moved onto the main thread before
 * it changes the request list, the attended request or the chat, and location updates arrive there
 * too. Screens bind, register by name, and are then called back according to the interfaces they
 * implement. Outgoing messages go through emitir, with payloads built by datos, which always adds
 * idUsuario.
 */
package com.solnevel.conductor.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComuniacionTaximetro;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxiPagerActity;
import com.solnevel.conductor.interfaces.OnComunicacionSocketMensajeria;
import com.google.gson.reflect.TypeToken;
import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.presentador.MapaPresenter;
import com.solnevel.conductor.vista.ChatActivity;
import com.solnevel.conductor.vista.ListaSolicitudesActivity;
import com.solnevel.conductor.vista.MapaBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import io.socket.client.IO;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import io.socket.client.Socket;

/**
 * Connection with the dispatch server (socket.io). It keeps the driver's location, sends it to the
 * server and hands it to the registered screens; it keeps the requests the server offers and the
 * one being attended, and passes the trip's events to the screens on the main thread.
 */
public class ServicioSockets extends Service implements LocationListener {
    private static final String TAG = ServicioSockets.class.getName();
    /**
     * Screens get the service object itself through this binder, so binding works only from within
     * the app's own process.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Every socket handler and taximeter update is posted through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Registered screens by name; a screen registering again replaces itself. */
    private final Map<String, AppCompatActivity> clientes = new LinkedHashMap<>();
    /**
     * Stays null when the socket URL cannot be parsed; emitir and isServerOnline check for that.
     */
    private Socket socket;
    /**
     * The last GPS fix. It is null until one arrives, and stays null when location permission was
     * missing at start.
     */
    private Location locationService;
    private LocationManager locationManager;
    private SharedPreferences spLogin;
    private final Gson gson = new Gson();
    /** Requests offered to the driver and not yet taken. */
    public final ArrayList<Solicitud> solicitudes = new ArrayList<>();
    /** The request being attended, once its client accepted the driver's time. */
    public Solicitud solicitudSeleccionada;
    /** A client message arrived while the chat was not open. */
    public boolean isMensajeNuevo;
    /**
     * Set by enviarComprarPedido and enviarLlevandoPedido, cleared by terminarSolicitud, and read
     * by screens through the getters.
     */
    private boolean enviarComprarPedido, enviarLlevandoPedido;
    /**
     * Replaced as a whole by each mensajes event and emptied when the request ends.
     */
    private ArrayList<ChatMessage> mensajes = new ArrayList<>();
    /** The running taximeter: where it started and its last figures, for its end on the server. */
    private Location inicioTaximetro;
    /**
     * In order: start hour, time, waiting time, total, main value, start cost, time value,
     * distance value. finalizarTaximetro reads them by these indexes.
     */
    private String[] ultimoTaximetro;

    public class LocalBinder extends Binder {
        public ServicioSockets getService() {
            return ServicioSockets.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The configuration is loaded and spLogin set before conectar, because conectar reads
        // URL_SOCKET and builds its query from the stored login.
        VariablesGlobales.cargarConfiguracion(this);
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        conectar();
        iniciarLocalizacion();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // reconnects and restarts location; the intent is not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops GPS delivery to this listener and closes the socket before the service goes away.
        if (locationManager != null) locationManager.removeUpdates(this);
        if (socket != null) socket.disconnect();
        super.onDestroy();
    }

    private void conectar() {
        try {
            IO.Options opciones = new IO.Options();
            // The ids are read once, at connection time; a later login change is seen only when
            // the service is created again. For example, ids 12, 3 and 1 give
            // idUsuario=12&idVehiculo=3&idCiudad=1.
            opciones.query = "idUsuario=" + spLogin.getInt("idUsuario", 0)
                    + "&idVehiculo=" + spLogin.getInt("idVehiculo", 0)
                    + "&idCiudad=" + spLogin.getInt("idCiudad", 0);
            socket = IO.socket(VariablesGlobales.URL_SOCKET, opciones);
            // socket.io calls these handlers on its own thread, and enPrincipal moves the work to
            // the main thread, where screens and the lists may be touched.
            socket.on("solicitud", args -> enPrincipal(() -> recibirSolicitud(convertir(args[0], Solicitud.class))));
            socket.on("solicitud_retirada", args -> enPrincipal(() -> {
                // An unknown id makes buscar return null, and removing null leaves the list
                // unchanged. The screens are still told to refresh.
                solicitudes.remove(buscar(((JSONObject) args[0]).optInt("idSolicitud")));
                avisarSolicitudes();
            }));
            socket.on("acepto_tiempo", args -> enPrincipal(() -> {
                // Only a request still in the offered list can become the attended one; an
                // acceptance for any other id is ignored.
                Solicitud aceptada = buscar(((JSONObject) args[0]).optInt("idSolicitud"));
                if (aceptada == null) return;
                solicitudSeleccionada = aceptada;
                // The destination is stored through Utilidades when the request is taken;
                // terminarSolicitud later clears it by passing null.
                new Utilidades().guardarDatosDestino(this, aceptada);
                solicitudes.remove(aceptada);
                avisar(c -> c.clienteAceptoTiempo(false, aceptada, ((JSONObject) args[0]).optString("m")));
                avisarSolicitudes();
            }));
            // solicitudSeleccionada may still be null here if no acceptance was received first.
            socket.on("abordo", args -> enPrincipal(() ->
                    avisar(c -> c.clienteAbordo(((JSONObject) args[0]).optString("m"), solicitudSeleccionada))));
            socket.on("fin_carrera", args -> enPrincipal(() -> {
                // The state is cleared before the screens are called, so they already see no
                // attended request.
                terminarSolicitud();
                avisar(c -> c.clienteFinCarrera(((JSONObject) args[0]).optString("m"), "cliente"));
            }));
            socket.on("cancelo", args -> enPrincipal(() -> {
                terminarSolicitud();
                avisar(OnComunicacionSocketMensajeria::clienteCancelo);
            }));
            socket.on("mensajes", args -> enPrincipal(() -> {
                JSONObject datos = (JSONObject) args[0];
                // The whole conversation from the server replaces the stored one; each screen then
                // gets its own copy of the list.
                mensajes = gson.fromJson(datos.optJSONArray("lM").toString(), new TypeToken<ArrayList<ChatMessage>>() {
                }.getType());
                // The new-message flag is raised only when the server marks the message new and
                // the chat screen is not open; nothing in this class lowers it.
                if (datos.optBoolean("nuevo") && !ChatActivity.estadoChat) isMensajeNuevo = true;
                avisar(c -> c.mensajesUsuario(new ArrayList<>(mensajes)));
            }));
            socket.on("posibles_solicitudes", args -> enPrincipal(() -> {
                RespuestaPosibleSolicitudes posibles = convertir(args[0], RespuestaPosibleSolicitudes.class);
                // Only map screens receive the possible requests and the panic alerts.
                for (AppCompatActivity cliente : clientes.values()) {
                    if (cliente instanceof MapaBaseActivity) ((MapaBaseActivity) cliente).mostrarPosiblesSolicitudes(posibles);
                }
            }));
            socket.on("panico", args -> enPrincipal(() -> {
                JSONObject panico = (JSONObject) args[0];
                for (AppCompatActivity cliente : clientes.values()) {
                    if (cliente instanceof MapaBaseActivity) {
                        ((MapaBaseActivity) cliente).mostrarPanico(panico.optDouble("lt"), panico.optDouble("lg"), panico.optString("m"));
                    }
                }
            }));
            // The handlers are attached before connect, so events that arrive right after
            // connecting are handled.
            socket.connect();
        } catch (URISyntaxException e) {
            ExtraLog.Log(TAG, "conectar: " + e.getMessage());
        }
    }

    private void iniciarLocalizacion() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine-location permission no updates are requested here, and the service keeps
        // running with no position.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS only, at most one update per second and with no minimum distance. Updates come on
        // the main looper, the same thread as the socket handlers.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        // Starts from the last known GPS fix, which may be null.
        locationService = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private void enPrincipal(Runnable accion) {
        handler.post(accion);
    }

    private <T> T convertir(Object json, Class<T> clase) {
        // The socket payload's JSON text is parsed into the given model class by Gson.
        return gson.fromJson(json.toString(), clase);
    }

    /**
     * A linear search by id that returns the first match, or null.
     */
    private Solicitud buscar(int idSolicitud) {
        for (Solicitud solicitud : solicitudes) {
            if (solicitud.getIdSolicitud() == idSolicitud) return solicitud;
        }
        return null;
    }

    private void recibirSolicitud(Solicitud solicitud) {
        // An offer whose id is already listed replaces the old entry and moves to the end, so an
        // id is never listed twice. For example, [5, 7] followed by 5 gives [7, 5].
        solicitudes.remove(buscar(solicitud.getIdSolicitud()));
        solicitudes.add(solicitud);
        avisarSolicitudes();
    }

    private void terminarSolicitud() {
        solicitudSeleccionada = null;
        // Clears the order flags, the chat and the stored destination along with the attended
        // request.
        enviarComprarPedido = enviarLlevandoPedido = false;
        mensajes = new ArrayList<>();
        new Utilidades().guardarDatosDestino(this, null);
    }

    /** The request list changed: the map's markers and the list screen follow it. */
    private void avisarSolicitudes() {
        // Iterates over a copy, so a screen that registers while being notified does not disturb
        // the loop.
        for (AppCompatActivity cliente : new ArrayList<>(clientes.values())) {
            if (cliente instanceof MapaBaseActivity) ((MapaBaseActivity) cliente).actualizarSolicitudes();
            if (cliente instanceof ListaSolicitudesActivity) ((ListaSolicitudesActivity) cliente).actualizarSolicitudes();
        }
    }

    private void avisar(Consumer<OnComunicacionSocketMensajeria> evento) {
        for (AppCompatActivity cliente : new ArrayList<>(clientes.values())) {
            // Screens that are finishing are skipped.
            if (cliente instanceof OnComunicacionSocketMensajeria && !cliente.isFinishing()) {
                evento.accept((OnComunicacionSocketMensajeria) cliente);
            }
        }
    }

    /** Offers the client the driver's time, in minutes, to reach them. */
    public void enviarTiempo(int tiempo, Solicitud solicitud) {
        emitir("tiempo", datos("idSolicitud", solicitud.getIdSolicitud(), "tiempo", tiempo));
    }

    /** Asks the server for the chat of the attended request; it answers through mensajesUsuario. */
    public void obtenerMensajes() {
        // Call only while a request is attended, since it reads solicitudSeleccionada; the same
        // holds for enviarChat, nameAudio, enviarAudio, the call-centre method and the order-state
        // methods.
        emitir("obtener_mensajes", datos("idSolicitud", solicitudSeleccionada.getIdSolicitud()));
    }

    public void enviarChat(String mensaje) {
        emitir("chat", datos("idSolicitud", solicitudSeleccionada.getIdSolicitud(), "m", mensaje));
    }

    /** Name of the next voice message's file, under ChatActivity.path. */
    public String nameAudio() {
        // The name is unique per request and millisecond; for example, request 42 gives audio_42_
        // followed by the millis and .3gp.
        return "audio_" + solicitudSeleccionada.getIdSolicitud() + "_" + System.currentTimeMillis() + ".3gp";
    }

    /** Uploads the recorded file; the server adds it to the chat. An empty recording is not sent. */
    public void enviarAudio(String nameAudio) {
        // ChatActivity.path is joined to the name as it is, so it must end with a path separator.
        File audio = new File(ChatActivity.path + nameAudio);
        // A missing file or a zero-length recording is dropped without any notice.
        if (!audio.isFile() || audio.length() == 0) return;
        RequestBody cuerpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("idSolicitud", String.valueOf(solicitudSeleccionada.getIdSolicitud()))
                .addFormDataPart("idUsuario", String.valueOf(spLogin.getInt("idUsuario", 0)))
                .addFormDataPart("audio", nameAudio, RequestBody.create(MediaType.parse("audio/3gpp"), audio))
                .build();
        // Posted asynchronously. On success the reply is only closed, not read, and a failure is
        // only logged, so no screen hears about the result.
        new OkHttpClient().newCall(new Request.Builder().url(VariablesGlobales.IP_SERVICIOS_SOCKET + "chat/audio").post(cuerpo).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ExtraLog.Log(TAG, "enviarAudio: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }

    /** The driver cancels the request with the eventuality, the client's rating and a comment. */
    public void cancelarSolicitud(int idEventualidad, int tipo, Solicitud solicitud, boolean terminar, int calificacion, String comentario) {
        // Both cancel methods emit the same cancelar event; cancelarPedido adds idPedido and omits
        // calificacion. With terminar false, the attended request is kept.
        emitir("cancelar", datos("idSolicitud", solicitud.getIdSolicitud(), "idEventualidad", idEventualidad, "tipo", tipo,
                "calificacion", calificacion, "comentario", comentario));
        if (terminar) terminarSolicitud();
    }

    /** The driver cancels or rejects the order. */
    public void cancelarPedido(int idEventualidad, int tipo, Solicitud solicitud, boolean terminar, String comentario) {
        emitir("cancelar", datos("idSolicitud", solicitud.getIdSolicitud(), "idPedido", solicitud.getIdPedido(),
                "idEventualidad", idEventualidad, "tipo", tipo, "comentario", comentario));
        if (terminar) terminarSolicitud();
    }

    /** Tells the call centre the state of its request (4: cancelled by the driver). */
    public void enviarValidacionCallCenter(int estado) {
        emitir("validacion_cc", datos("idSolicitud", solicitudSeleccionada.getIdSolicitud(), "estado", estado));
    }

    /** The order's purchase is done. */
    public void enviarComprarPedido() {
        // The flag is set even when the socket is missing and the emit is dropped.
        enviarComprarPedido = true;
        emitir("estado_pedido", datos("idSolicitud", solicitudSeleccionada.getIdSolicitud(), "estado", "comprado"));
    }

    /** The order is on its way to the client. */
    public void enviarLlevandoPedido() {
        enviarLlevandoPedido = true;
        emitir("estado_pedido", datos("idSolicitud", solicitudSeleccionada.getIdSolicitud(), "estado", "llevando"));
    }

    public boolean isEnviarComprarPedido() {
        return enviarComprarPedido;
    }

    public boolean isEnviarllevandoPedido() {
        return enviarLlevandoPedido;
    }

    /** Each second's figures of TaximetroService, passed to the registered taximeter screen. */
    public void activarTaximetro(final int editarCostoC, final int tipo, final String tiempoEspera, final String valorTiempo,
                                 final String velocidad, final String distanciaRec, final String valorPrincipal,
                                 final String valDistancia, final String tiempo, final String horaInicio,
                                 final String costoArranque, final String totalCarrera) {
        enPrincipal(() -> {
            // The start is captured on the first tick that has a position; if there is none yet, a
            // later tick tries again.
            if (inicioTaximetro == null) inicioTaximetro = locationService;
            // The array order must match the indexes that finalizarTaximetro reads.
            ultimoTaximetro = new String[]{horaInicio, tiempo, tiempoEspera, totalCarrera, valorPrincipal, costoArranque, valorTiempo, valDistancia};
            for (AppCompatActivity cliente : clientes.values()) {
                if (cliente instanceof OnComuniacionTaximetro) {
                    ((OnComuniacionTaximetro) cliente).notificarRastreo(editarCostoC, tipo, tiempoEspera, valorTiempo, velocidad,
                            distanciaRec, valorPrincipal, valDistancia, tiempo, horaInicio, costoArranque, totalCarrera);
                }
            }
        });
    }

    /** Stops the taximeter and records the trip, with its last figures, on the server. */
    public void finalizarTaximetro() {
        // Stops TaximetroService first, so no more ticks arrive after this.
        stopService(new Intent(this, TaximetroService.class));
        // The trip is recorded only if at least one tick arrived since the last finish.
        if (ultimoTaximetro != null) {
            // A missing start falls back to the current position, and a missing end falls back to
            // the start; if both are missing, the coordinates are sent as 0.
            Location inicio = inicioTaximetro != null ? inicioTaximetro : locationService;
            Location fin = locationService != null ? locationService : inicio;
            String[] t = ultimoTaximetro;
            // The first value comes from another preferences file, estadoBotonLibreOcupado,
            // defaulting to 0; the MapaPresenter gets no listener.
            new MapaPresenter(null, this).finalizarTaximetro(
                    getSharedPreferences("estadoBotonLibreOcupado", MODE_PRIVATE).getInt("parametroTaximetroTemporal", 0),
                    spLogin.getInt("idUsuario", 0), inicio == null ? 0 : inicio.getLatitude(), inicio == null ? 0 : inicio.getLongitude(),
                    fin == null ? 0 : fin.getLatitude(), fin == null ? 0 : fin.getLongitude(), t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7]);
        }
        // Reset, so that the next taximeter run captures a fresh start.
        inicioTaximetro = null;
        ultimoTaximetro = null;
    }

    public boolean isServerOnline() {
        return socket != null && socket.connected();
    }

    public void registerCliente(AppCompatActivity client, String nombre) {
        // Keyed by name, so registering again replaces the earlier screen. Entries are not removed
        // in this class; the callbacks skip screens that are finishing.
        clientes.put(nombre, client);
    }

    public Location getLocationService() {
        return locationService;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The position is stored before it is sent, so getLocationService returns the newest fix.
        locationService = location;
        // Speed is converted from m/s to km/h, so 10 m/s is sent as 36.0; r is the bearing in
        // degrees.
        emitir("posicion", datos("lt", location.getLatitude(), "lg", location.getLongitude(),
                "v", location.getSpeed() * 3.6, "r", location.getBearing()));
        for (AppCompatActivity cliente : new ArrayList<>(clientes.values())) {
            if (cliente instanceof OnComunicacionSaldoKtaxiPagerActity && !cliente.isFinishing()) {
                ((OnComunicacionSaldoKtaxiPagerActity) cliente).onLocation(location);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Sends a setting change or notice of the given type to the server. */
    public void enviarEvento(int tipo, int valor) {
        emitir("evento", datos("tipo", tipo, "valor", valor));
    }

    /** Sends an event tied to a position, e.g. tipo 2: the notice of possible requests. */
    public void enviarEvento(Location location, int tipo, int valorUno, int valorDos) {
        emitir("evento", datos("tipo", tipo, "lt", location.getLatitude(), "lg", location.getLongitude(),
                "valor", valorUno, "valorDos", valorDos));
    }

    private void emitir(String evento, JSONObject datos) {
        // When no socket exists, the message is dropped without notice.
        if (socket != null) socket.emit(evento, datos);
    }

    private JSONObject datos(Object... claveValor) {
        JSONObject objeto = new JSONObject();
        try {
            // idUsuario is put first, so a key of the same name in claveValor would overwrite it.
            objeto.put("idUsuario", spLogin.getInt("idUsuario", 0));
            // Items are read as key, value pairs, so there must be an even number of them with
            // String keys. For example, datos("tiempo", 5) gives idUsuario plus tiempo 5.
            for (int i = 0; i < claveValor.length; i += 2) {
                objeto.put((String) claveValor[i], claveValor[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, such as one for a non-finite double, is logged, and the partly
            // filled object is still returned.
            ExtraLog.Log(TAG, "datos: " + e.getMessage());
        }
        return objeto;
    }
}
