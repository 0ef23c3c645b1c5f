package servidor;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The dispatch server's stand-in (socket.io): the connected drivers, their positions and events. */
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
        socket.addDisconnectListener(cliente -> conductores.remove(idUsuario(cliente), cliente));
        socket.addEventListener("posicion", Map.class, (cliente, datos, ack) ->
                posiciones.put(idUsuario(cliente), new double[]{numero(datos, "lt"), numero(datos, "lg")}));
        socket.addEventListener("evento", Map.class, (cliente, datos, ack) -> registrar("evento", datos));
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
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
