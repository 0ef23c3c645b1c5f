package servidor;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dispatch server's stand-in (socket.io): the connected drivers, their positions and events,
 * the requests offered to the drivers of a city and the times they answer with.
 */
final class Despacho {
    private final Servidor servidor;
    private final SocketIOServer socket;
    /** Connected drivers by idUsuario. */
    final Map<Integer, SocketIOClient> conductores = new ConcurrentHashMap<>();
    /** Last position of each driver: latitude, longitude. */
    final Map<Integer, double[]> posiciones = new ConcurrentHashMap<>();

    Despacho(Servidor servidor, int puerto) {
        this.servidor = servidor;
        Configuration configuracion = new Configuration();
        configuracion.setHostname("127.0.0.1");
        configuracion.setPort(puerto);
        configuracion.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(configuracion);
        socket.addConnectListener(cliente -> conductores.put(idUsuario(cliente), cliente));
        // remove(key, value) drops the entry only while it still holds this client, so a newer
        // connection with the same id stays registered.
        socket.addDisconnectListener(cliente -> conductores.remove(idUsuario(cliente), cliente));
        socket.addEventListener("posicion", Map.class, (cliente, datos, ack) ->
                posiciones.put(idUsuario(cliente), new double[]{numero(datos, "lt"), numero(datos, "lg")}));
        socket.addEventListener("evento", Map.class, (cliente, datos, ack) -> {
            registrar("evento", datos);
            if (numero(datos, "tipo") == 2) cliente.sendEvent("posibles_solicitudes", mapa(posiblesSolicitudes(idCiudad(cliente), datos)));
        });
        socket.addEventListener("obtener_mensajes", Map.class, (cliente, datos, ack) ->
                enviarMensajes(solicitud(datos), false));
        socket.addEventListener("chat", Map.class, (cliente, datos, ack) ->
                agregarMensaje(solicitud(datos), 1, "m", String.valueOf(datos.get("m"))));
        socket.addEventListener("cancelar", Map.class, (cliente, datos, ack) -> {
            JsonObject solicitud = solicitud(datos);
            if (solicitud != null) {
                synchronized (servidor.datos) {
                    solicitud.addProperty("estado", "cancelada_conductor");
                }
            }
            registrar("cancelacion", datos);
        });
        socket.addEventListener("validacion_cc", Map.class, (cliente, datos, ack) -> registrar("validacion_cc", datos));
        socket.addEventListener("estado_pedido", Map.class, (cliente, datos, ack) -> registrar("estado_pedido", datos));
        socket.addEventListener("tiempo", Map.class, (cliente, datos, ack) -> {
            synchronized (servidor.datos) {
                JsonObject solicitud = servidor.datos.buscar("solicitudes", "idSolicitud", (int) numero(datos, "idSolicitud"));
                if (solicitud == null) return;
                JsonObject oferta = new JsonObject();
                oferta.addProperty("idConductor", idUsuario(cliente));
                oferta.addProperty("tiempo", (int) numero(datos, "tiempo"));
                solicitud.getAsJsonArray("ofertas").add(oferta);
            }
        });
    }

    private JsonObject solicitud(Map<?, ?> datos) {
        synchronized (servidor.datos) {
            return servidor.datos.buscar("solicitudes", "idSolicitud", (int) numero(datos, "idSolicitud"));
        }
    }

    /** Adds a message of the driver (quien 1) or the client (2) to the request's chat and sends the chat to the driver. */
    void agregarMensaje(JsonObject solicitud, int quien, String campo, String valor) {
        if (solicitud == null) return;
        synchronized (servidor.datos) {
            if (!solicitud.has("mensajes")) solicitud.add("mensajes", new JsonArray());
            JsonObject mensaje = new JsonObject();
            mensaje.addProperty(campo, valor);
            mensaje.addProperty("t", quien);
            // The hour and minute as HH:mm, taken from the server's local clock.
            mensaje.addProperty("h", java.time.LocalTime.now().withNano(0).toString().substring(0, 5));
            solicitud.getAsJsonArray("mensajes").add(mensaje);
        }
        enviarMensajes(solicitud, quien == 2);
    }

    private void enviarMensajes(JsonObject solicitud, boolean nuevo) {
        if (solicitud == null || !solicitud.has("idConductor")) return;
        JsonObject chat = new JsonObject();
        synchronized (servidor.datos) {
            chat.add("lM", solicitud.has("mensajes") ? solicitud.getAsJsonArray("mensajes").deepCopy() : new JsonArray());
        }
        chat.addProperty("nuevo", nuevo);
        enviar(0, solicitud.get("idConductor").getAsInt(), "mensajes", chat);
    }

    static int idCiudad(SocketIOClient cliente) {
        String id = cliente.getHandshakeData().getSingleUrlParam("idCiudad");
        return id == null ? 0 : Integer.parseInt(id);
    }

    /** Sends an event to the drivers of the city, or to the one given (idConductor above 0). */
    void enviar(int idCiudad, int idConductor, String evento, JsonObject datos) {
        for (Map.Entry<Integer, SocketIOClient> conductor : conductores.entrySet()) {
            if (idConductor > 0 ? conductor.getKey() == idConductor : idCiudad(conductor.getValue()) == idCiudad) {
                conductor.getValue().sendEvent(evento, mapa(datos));
            }
        }
    }

    /**
     * Offers a request to the city's drivers, each with its distance from the driver and the times
     * the driver may offer: about 2 minutes a kilometre at least, then 3, 5, 10 and 15 more.
     */
    void ofrecer(JsonObject solicitud) {
        for (Map.Entry<Integer, SocketIOClient> conductor : conductores.entrySet()) {
            if (idCiudad(conductor.getValue()) != solicitud.get("idCiudad").getAsInt()) continue;
            double[] posicion = posiciones.get(conductor.getKey());
            double km = posicion == null ? 0 : distancia(posicion[0], posicion[1],
                    solicitud.get("latitud").getAsDouble(), solicitud.get("longitud").getAsDouble()) / 1000;
            // The minimum is two minutes per km, rounded up and at least 1. For example, 2.3 km
            // gives ceil(4.6) = 5, so the times offered are 5, 8, 10, 15 and 20. A driver with no
            // known position counts as 0 km and is offered 1, 4, 6, 11 and 16.
            int minimo = Math.max(1, (int) Math.ceil(km * 2));
            JsonObject oferta = solicitud.deepCopy();
            oferta.addProperty("dis", Math.round(km * 10) / 10.0);
            JsonArray tiempos = new JsonArray();
            for (int mas : new int[]{0, 3, 5, 10, 15}) tiempos.add(minimo + mas);
            oferta.add("tiempos", tiempos);
            conductor.getValue().sendEvent("solicitud", mapa(oferta));
        }
    }

    /** Where clients of the city look for a taxi: their centre and how many they are. */
    private JsonObject posiblesSolicitudes(int idCiudad, Map<?, ?> aviso) {
        double lt = 0, lg = 0;
        int n = 0;
        synchronized (servidor.datos) {
            for (JsonElement e : servidor.datos.filtrar("buscando", "idCiudad", idCiudad)) {
                lt += e.getAsJsonObject().get("lt").getAsDouble();
                lg += e.getAsJsonObject().get("lg").getAsDouble();
                n++;
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("lt", n == 0 ? numero(aviso, "lt") : lt / n);
        respuesta.addProperty("lg", n == 0 ? numero(aviso, "lg") : lg / n);
        respuesta.addProperty("n", n);
        return respuesta;
    }

    /** The JSON as a map with its numbers' types kept, for the socket's encoder. */
    static Map<?, ?> mapa(JsonObject json) {
        try {
            return new ObjectMapper().readValue(json.toString(), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void iniciar() {
        socket.start();
    }

    void detener() {
        socket.stop();
    }

    static int idUsuario(SocketIOClient cliente) {
        String id = cliente.getHandshakeData().getSingleUrlParam("idUsuario");
        return id == null ? 0 : Integer.parseInt(id);
    }

    static double numero(Map<?, ?> datos, String clave) {
        Object valor = datos.get(clave);
        return valor instanceof Number ? ((Number) valor).doubleValue() : 0;
    }

    JsonObject registrar(String tipo, Map<?, ?> datos) {
        JsonObject registro = Servidor.GSON.toJsonTree(datos).getAsJsonObject();
        synchronized (servidor.datos) {
            return servidor.datos.registrar(tipo, registro);
        }
    }

    /** Drivers whose last position lies within the given metres of the point. */
    int vehiculosCerca(double lt, double lg, double metros) {
        int cerca = 0;
        for (double[] posicion : posiciones.values()) {
            if (distancia(lt, lg, posicion[0], posicion[1]) <= metros) cerca++;
        }
        return cerca;
    }

    static double distancia(double lt1, double lg1, double lt2, double lg2) {
        double dLt = Math.toRadians(lt2 - lt1), dLg = Math.toRadians(lg2 - lg1);
        double a = Math.sin(dLt / 2) * Math.sin(dLt / 2)
                + Math.cos(Math.toRadians(lt1)) * Math.cos(Math.toRadians(lt2)) * Math.sin(dLg / 2) * Math.sin(dLg / 2);
        // Haversine distance in metres on a sphere with a radius of 6371 km.
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
